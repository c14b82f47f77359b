/*
 * Connects the game's script layer to Facebook login and sharing and to Android share intents, all
 * through static state. initFacebookDevSdk has to run first: it stores the activity, creates the
 * CallbackManager and registers the login and share callbacks on it. Sign-in and sharing then use
 * that stored activity. A sign-in reaches loginStart either directly from a still-valid token or
 * later from the login callback, and loginStart reports the user through
 * BridgeOutInApi.callbackJsNow. When a sharing target app is absent, the script layer is asked to
 * show a native tip instead.
 */
package com.utils.helper.InfoData;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.mobile.gameData.MainActivityPanel;
import com.utils.helper.Bridge.BridgeOutInApi;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FbDevUtils {
    /**
     * Login and sharing share this one manager, and the Facebook SDK delivers their results to the
     * registered callbacks only after activity results are passed to this manager's
     * onActivityResult.
     */
    public static CallbackManager mCallbackManager;
    private static ShareDialog mShareDialog;

    private final static String PERMISSION = "public_profile";

    /**
     * Set by initFacebookDevSdk or setmActivity; the intent-based sharing methods call
     * startActivity on it directly, so they throw NullPointerException while it is null.
     */
    private static MainActivityPanel mActivity;
    public static String isEnter = "0";

    public static Boolean isCanDown = false;

    public static Boolean getIsCanDown() {
        return isCanDown;
    }


    public static void setIsCanDown(Boolean isCanDown) {
        FbDevUtils.isCanDown = isCanDown;
    }

    static String mTAG = "FbUtils";
    public static Number getDownNumLimit() {
        return downNumLimit;
    }

    public static Number downNumLimit = 30;
    Number downLimit = 30;

    public static String getPERMISSION() {
        return PERMISSION;
    }

    Boolean isCanLoad = false;
    String isExit = "0";

    public void setDownLimit(Number downLimit) {
        this.downLimit = downLimit;
    }

    public Boolean getCanLoad() {
        return isCanLoad;
    }

    public String getIsExit() {
        return isExit;
    }

    public static CallbackManager getmCallbackManager() {
        return mCallbackManager;
    }

    public static ShareDialog getmShareDialog() {
        return mShareDialog;
    }


    public static String getmTAG() {
        return mTAG;
    }

    public static void setmTAG(String mTAG) {
        FbDevUtils.mTAG = mTAG;
    }


    public static void setmShareDialog(ShareDialog mShareDialog) {
        FbDevUtils.mShareDialog = mShareDialog;
    }

    public static void initFacebookDevSdk(MainActivityPanel mActivity) {
        // The order matters: both register steps need mCallbackManager to exist, and
        // registerFBShareListenerEvent builds its ShareDialog from the mActivity stored here.
        FbDevUtils.mActivity = mActivity;
        //callBack
        FbDevUtils.mCallbackManager = CallbackManager.Factory.create();
        //register
        registerFbByListener();
        //fb share
        registerFBShareListenerEvent();
    }


    private static void registerFbByListener() {
        // Results of logInWithReadPermissions in fbAppSignIn arrive here, and success hands the
        // new token to loginStart exactly as a still-valid token would.
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        loginStart(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        Log.e(mTAG, "=========fb login cancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.e(mTAG, "=============fb login error" + error);
                        // An authorization error logs the user out, so the next fbAppSignIn finds
                        // no current token and opens a fresh login instead of reusing the failed
                        // session.
                        if (error instanceof FacebookAuthorizationException) {
                            LoginManager.getInstance().logOut();
                            Log.e(mTAG, "=================fb logout" + error);
                        }
                    }
                });
    }

    private static void registerFBShareListenerEvent( ) {
        // The dialog keeps the activity current at this moment; a later setmActivity call does not
        // rebuild it.
        mShareDialog = new ShareDialog(mActivity);
        mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.e(mTAG, "===========share success");
            }

            @Override
            public void onCancel() {
                Log.e(mTAG, "===============share cancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(mTAG, "==============share error" + error);
            }
        });
    }

    public static void fbAppSignIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A token is reused only if one exists and has not expired; in that case no login screen
        // appears and the script layer is told at once.
        boolean isTokenEffective = accessToken != null && !accessToken.isExpired();
        if (isTokenEffective) {
            loginStart(accessToken);
        } else {
            Log.e(mTAG, "====facebook login");
            LoginManager loginManager = LoginManager.getInstance();
            // Logging out first clears any expired token before the new login. Audience and login
            // behavior are then set again to their current values, and the public_profile read
            // permission is requested, with the result reaching the callback in
            // registerFbByListener.
            loginManager.logOut();
            loginManager.setDefaultAudience(loginManager.getDefaultAudience());
            loginManager.setLoginBehavior(loginManager.getLoginBehavior());
            loginManager.logInWithReadPermissions(mActivity, Arrays.asList(PERMISSION));
        }
    }

    private static void loginStart(AccessToken accessToken) {
        // The user id gets an fb prefix and the last argument is always "2": user id 123 with
        // token abc becomes Bridge.sdkPlatLogin("fb123","abc","2");
        BridgeOutInApi.callbackJsNow(String.format("Bridge.sdkPlatLogin(\"%s\",\"%s\",\"%s\");", "fb" + accessToken.getUserId(), accessToken.getToken() ,"2"));
    }

    private void requestFBToInfo(AccessToken accessToken) {
        Bundle params = new Bundle();
        params.putString("fields", "id,name,gender,picture");
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                        if (jsonObject != null) {
                            try {
                                JSONObject fbInfo = new JSONObject();
                                fbInfo.put("id", jsonObject.getString("id"));
                                fbInfo.put("name", jsonObject.getString("name"));
                                fbInfo.put("gender", jsonObject.getString("gender"));

                                JSONObject pictureObject = jsonObject.optJSONObject("picture");
                                if (pictureObject != null) {
                                    JSONObject dataObject = pictureObject.optJSONObject("data");
                                    if (dataObject != null) {
                                        String pictureUrl = dataObject.getString("url");
                                        fbInfo.put("icon", pictureUrl);
                                    }
                                }
                                Log.d(mTAG, "============fbInfo== " + fbInfo.toString());
                            } catch (JSONException e) {
                                Log.d(mTAG, "============JSONException== ");
                                throw new RuntimeException(e);
                            }
                        } else {
                            Log.d(mTAG, "============JSONException== " + "null");
                        }
                    }
                });
        request.setParameters(params);
        request.executeAsync();
    }

    public static void fbLogInOut() {
        LoginManager.getInstance().logOut();
    }

    public static void shareToByApp(String info) {
        // The plain text goes out through ordinary ACTION_SEND resolution, with no chooser and no
        // catch, so if no app accepts text/plain the ActivityNotFoundException reaches the caller.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, info);
        shareIntent.setType("text/plain");
        mActivity.startActivity(shareIntent);
    }

    public static void shareToByWhatsapp(String info) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Restricting the intent to one package makes startActivity throw
        // ActivityNotFoundException when that app is missing; the catch below turns this into an
        // install tip for the script layer.
        shareIntent.setPackage("com.whatsapp");
        shareIntent.putExtra(Intent.EXTRA_TEXT, info);
        try {
            mActivity.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            BridgeOutInApi.callbackJsNow(String.format("Bridge.showNativeTips(\"%s\");", "Tips_InstallWhatsApp"));
            Log.e(mTAG, "==========Whatsapp have not been installed.");
        }
    }

    public static void shareToFacebookNow(String info) {
        try {
            // All three keys must be present whatever the type, because each getter throws
            // JSONException on a missing key, and that exception ends the method without sharing
            // anything.
            JSONObject jsonObject = new JSONObject(info);
            int type = jsonObject.getInt("shareType");//1链接 2图片
            String url = jsonObject.getString("shareUrl");
            String path = jsonObject.getString("imgPath");
            // A type other than 1 or 2 shares nothing, and so does a content class that
            // ShareDialog.canShow rejects.
            if(type==1){
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(url))
                            .build();
                    ShareDialog.show(mActivity, content);
                }
            }else if(type==2){
                if (ShareDialog.canShow(SharePhotoContent.class)) {
                    // decodeFile yields null when the path is missing or is not a decodable image,
                    // and the method then returns without opening the dialog.
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap == null) {
                        Log.e(mTAG, "======================can't find the image!");
                        return;
                    }
                    SharePhoto content = new SharePhoto.Builder()
                            .setBitmap(bitmap).build();
                    SharePhotoContent photoContent = new SharePhotoContent.Builder()
                            .addPhoto(content)
                            .build();
                    ShareDialog.show(mActivity, photoContent);
                }
            }
        } catch (JSONException e) {

        }
    }

    public static void chatInDevWhatsApp(String str) {
        try {
            // str is used unchanged as the URI to view, and the intent is tied to the same single
            // package as in shareToByWhatsapp.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
            intent.setPackage("com.whatsapp");
            mActivity.startActivity(intent);
        } catch (Exception e) {
            Log.e(mTAG, "==========Whatsapp have not been installed.");
            BridgeOutInApi.callbackJsNow(String.format("Bridge.showNativeTips(\"%s\");", "Tips_InstallWhatsApp"));
        }
    }

    public static void setmCallbackManager(CallbackManager mCallbackManager) {
        // Replacing the manager after initFacebookDevSdk leaves the login and share callbacks
        // registered on the old instance.
        FbDevUtils.mCallbackManager = mCallbackManager;
    }

    public static void setmActivity(MainActivityPanel mActivity) {
        // Unlike initFacebookDevSdk, this only swaps the activity and leaves mShareDialog and the
        // registered callbacks as they were.
        FbDevUtils.mActivity = mActivity;
    }

    public static MainActivityPanel getmActivity() {
        return mActivity;
    }

    public void setCanLoad(Boolean canLoad) {
        isCanLoad = canLoad;
    }

    public void setIsExit(String isExit) {
        this.isExit = isExit;
    }

    public static void setDownNumLimit(Number downNumLimit) {
        FbDevUtils.downNumLimit = downNumLimit;
    }

    public static String getIsEnter() {
        return isEnter;
    }

    public static void setIsEnter(String isEnter) {
        FbDevUtils.isEnter = isEnter;
    }

    public Number getDownLimit() {
        return downLimit;
    }
}
