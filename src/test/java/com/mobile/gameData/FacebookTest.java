/*
 * Drives the Facebook paths of BridgeOutInApi under Robolectric and checks two things: the script
 * calls recorded by bridge() and the activities the host starts. Each test sets or clears the
 * SDK's current AccessToken first, because login, switching account and photo sharing all choose
 * their path by it. The login test plays Facebook's side itself. It takes the LoginClient.Request
 * out of the started intent and feeds a token result back through receiveResult, so the answer
 * reaches the host through its activity-result handling rather than a direct call.
 */
package com.mobile.gameData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.utils.helper.Bridge.BridgeOutInApi;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;

/** Facebook sign-in, switch account, share to Facebook. */
public class FacebookTest extends AppRun {

    /**
     * Builds a token that expires one hour (3,600,000 ms) from now and holds only public_profile.
     * It uses the application id the SDK is running with, so the SDK accepts it as a current,
     * unexpired token.
     */
    private static AccessToken token(String userId, String value) {
        return new AccessToken(value, FacebookSdk.getApplicationId(), userId, Arrays.asList("public_profile"), null, null, null,
                new Date(System.currentTimeMillis() + 3_600_000), null, null);
    }

    @Test
    public void currentTokenSignsInAtOnceAndOtherKeysDoNothing() {
        // With a valid current token, the login requests below can answer from it alone, without
        // opening any login screen.
        AccessToken.setCurrentAccessToken(token("555", "tok-555"));
        // Key "3" sends nothing: the single expected entry comes from the "2" call.
        BridgeOutInApi.sdkAppLogin("3");
        BridgeOutInApi.sdkAppLogin("2");
        // The user id reaches the script with "fb" in front, followed by the token string and the
        // key that asked.
        assertEquals(Arrays.asList("Bridge.sdkPlatLogin(\"fb555\",\"tok-555\",\"2\");"), bridge());
        // No activity started proves that the token path skipped the Facebook login screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutTokenTheLoginResultComesBackThroughOnActivityResult() {
        AccessToken.setCurrentAccessToken(null);
        BridgeOutInApi.sdkAppLogin("2");
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // Nothing is sent to the script yet; the login waits for the result matched by this
        // request code.
        assertEquals(64206, login.requestCode);
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(0, bridge().size());

        // Facebook's answer: a token for the request it was given.
        LoginClient.Request request = login.intent.getBundleExtra(LoginFragment.REQUEST_KEY)
                .getParcelable(LoginFragment.EXTRA_REQUEST);
        Intent answer = new Intent().putExtra(LoginFragment.RESULT_KEY,
                LoginClient.Result.createTokenResult(request, token("777", "tok-777")));
        // Delivering RESULT_OK with the token result is the only step that completes the login,
        // which is why bridge() was empty just above.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, answer);
        assertEquals(Arrays.asList("Bridge.sdkPlatLogin(\"fb777\",\"tok-777\",\"2\");"), bridge());
    }

    @Test
    public void switchAccountSignsOut() {
        AccessToken.setCurrentAccessToken(token("555", "tok-555"));
        BridgeOutInApi.sdkAppSwitchAccount();
        // Switching account clears the SDK's current token, so the next login has to go through
        // the login screen.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void linkShareShowsTheDialogAndAMissingPhotoStopsAfterTheLog() {
        // shareType 1 shares the link and ignores the empty imgPath; the link reaches Facebook in
        // the params bundle of the protocol arguments.
        BridgeOutInApi.shareGoToFacebook("{\"shareType\":1,\"shareUrl\":\"https://example.com/game\",\"imgPath\":\"\"}");
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(64207, share.requestCode);
        assertEquals(FacebookActivity.class.getName(), share.intent.getComponent().getClassName());
        assertEquals("https://example.com/game", share.intent.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS")
                .getBundle("params").getString("link"));

        // With a signed-in user a photo can be shared; a missing file decodes to nothing.
        ShadowBitmapFactory.setAllowInvalidImageData(false);

        // A signed-in user is set up before the photo share, so the test reaches the image
        // decoding step.
        AccessToken.setCurrentAccessToken(token("555", "tok-555"));
        // With invalid image data disallowed, Robolectric decodes the missing file to null; the
        // share then logs under FbUtils and stops.
        BridgeOutInApi.shareGoToFacebook("{\"shareType\":2,\"shareUrl\":\"\",\"imgPath\":\"/missing/shot.png\"}");
        // get(0) relies on this being the first FbUtils log of the test; the link share above must
        // not log under that tag.
        assertEquals("======================can't find the image!", ShadowLog.getLogsForTag("FbUtils").get(0).msg);
        // Confirms the failed photo share started no share dialog after logging.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
