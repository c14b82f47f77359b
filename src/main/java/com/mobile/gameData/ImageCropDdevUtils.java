/*
 * Lets the JS layer pick an image from the camera or the gallery, optionally crop it with uCrop,
 * and get back a local file path. getPhonePhotoNow reads the JSON request into static fields and
 * launches a capture or pick intent on the UI thread. The host activity must pass its results to
 * onActivityDevResult, which either starts uCrop or saves a downscaled copy through
 * getBitmapDevFromUri and saveBitmapDevToLocal. All state is static and shared: mTakePictureUri
 * carries the capture target from launch to result, and mCropPictureTempUri carries the crop
 * output from startAppUCrop or cropApp to the CROP result. Each path ends by calling
 * Bridge.cropPicturePathBack with the path.
 */
package com.mobile.gameData;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.utils.helper.Bridge.BridgeOutInApi;
import com.utils.helper.Image.devFileUtils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageCropDdevUtils {
    public interface OnMakePicImageFile{
        // 自定义拍照输出的 Uri
        public Uri createImagePathUri(Activity activity);
    }

    /**
     * Default crop aspect ratio of 800:500 handed to uCrop. getPhonePhotoNow overwrites it from
     * the JSON "aspectX" and "aspectY" values.
     */
    public static  int  mAspectX = 800;

    public static  int  mAspectY = 500;

    /**
     * Starts at 20. compressImageFromByFile sets it to 100, and once it is 100 that method forces
     * the crop and storage flags below.
     */
    private static int pictureNumLimit = 20;
    public static  boolean bCropEnabled=true;    // 是否要进行 裁剪 的处理
    public static boolean bImageCrop =false;
    public static boolean bCanvas =false;
    public static boolean bCropFromJs =false;
    public static String storageFile = "IMAGR_CROP_INFO_DATA";

    public static    File mTakePictureFile;
    private static  Uri mTakePictureUri;
    private static Uri mCropPictureTempUri;
    /**
     * Request codes that onActivityDevResult switches on. They must not clash with other request
     * codes the host activity passes to startActivityForResult.
     */
    public static final int GET_BY_ALBUM = 17;
    public static final int GET_BY_CAMERA = 18;
    public static final int CROP = 19;
    public static final int CAMERA_PERMISSIONS = 20;
    public static final int RC_WRITE_EXTERNAL_STORAGE = 999;
    public static  int  mAnchor;
    public static  int  mScale = 1 ;
    public static  int  mOpacity = 255 ;
    /**
     * Maximum crop output size, 450 wide by 300 high by default, passed to uCrop's
     * withMaxResultSize. It is set from the JSON "width" and "height" values.
     */
    public static  int  mHeight = 300 ;
    public static  int  nWidth = 450 ;

    /**
     * Returns the cropped file path only for a crop result, and null otherwise. The album and
     * camera branches without cropping report their path from inside saveBitmapDevToLocal. With
     * cropping they start uCrop, whose own result comes back through this method later. Any result
     * code other than RESULT_OK is ignored.
     */
    public static String onActivityDevResult(Activity activity , int requestCode ,int resultCode , Intent data){
        String result= null;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CROP:
                case UCrop.REQUEST_CROP:
                    // mCropPictureTempUri was set by startAppUCrop or cropApp just before the crop
                    // activity started. That file is where the cropper wrote its output.
                    File file = new File(mCropPictureTempUri.getPath());
                    Log.e("DLog","exist: "+file.exists());
                    result = file.getAbsolutePath();
                    break;
                case UCrop.RESULT_ERROR:
                    UCrop.getError(data);
                    break;
                case GET_BY_ALBUM:
                    try {
                        // With cropping on, a null picked Uri does nothing. With cropping off, it
                        // is handed to getBitmapDevFromUri, and any exception from that path is
                        // printed and swallowed.
                        Uri imageUri = data.getData();
                        if (bCropEnabled){
                            if (imageUri != null)
                                startAppUCrop(activity, imageUri , nWidth , mHeight , mAspectX , mAspectY);
                        }else {
                            saveBitmapDevToLocal(activity , getBitmapDevFromUri( activity,imageUri));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GET_BY_CAMERA:
                    // The capture intent was given EXTRA_OUTPUT, so the photo is read from the Uri
                    // stored in getPhotoByCamera, not from data. That static Uri must survive
                    // until this result arrives.
                    if (bCropEnabled){
                        try {
                            startAppUCrop(activity, mTakePictureUri ,nWidth , mHeight , mAspectX , mAspectY);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        try {
                            saveBitmapDevToLocal(activity , getBitmapDevFromUri( activity,mTakePictureUri));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    /**
                     * 处理 第三方 相机App 的 亲手 照片 回调 使得 能够在 图库中 查到
                     */
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        // On Q and later the photo was inserted through MediaStore, so no scan is
                        // needed. Below Q it is a plain file, mTakePictureFile, which
                        // createImagePathToUri set.
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mTakePictureFile)));
                    }
                    break;
            }
        }
        if (result != null)
            BridgeOutInApi.callbackJsNow(String.format("Bridge.cropPicturePathBack(\"%s\")" , result));
        return result;
    }

    public static void getPhonePhotoNow(String content){
        try {
            // Any missing or mistyped key throws JSONException, which is swallowed. Fields
            // assigned before the failing key keep their new values, and no picker opens.
            JSONObject object = new JSONObject(content);
            // The result is discarded, but the call throws when "photoType" is absent, before any
            // field is changed.
            object.getInt("photoType");
            ImageCropDdevUtils.bCropEnabled = object.getBoolean("cropEnabled");
            ImageCropDdevUtils.nWidth = object.getInt("width");
            ImageCropDdevUtils.mHeight = object.getInt("height");
            ImageCropDdevUtils.mAspectX = object.getInt("aspectX");
            ImageCropDdevUtils.mAspectY = object.getInt("aspectY");
            // photoType 1 opens the camera with the default Uri factory, and 2 opens the gallery.
            // Any other value only updates the fields. The intent starts on the UI thread of
            // MainActivityPanel.mActivity.
            if (object.getInt("photoType") == 1) {
                MainActivityPanel.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageCropDdevUtils.getPhotoByCamera(MainActivityPanel.mActivity , null);
                    }
                });
            }
            else if (object.getInt("photoType") == 2) {
                MainActivityPanel.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageCropDdevUtils.getSpriteByAlbum(MainActivityPanel.mActivity);
                    }
                });
            }
        } catch (JSONException e) {

        }
    }
    public void setUriNum(){

    }

    /**
     * Decodes the file twice. The first pass reads only the bounds, and the second decodes with an
     * integer sample size. Example: a 3000x2000 landscape image with width 480 gives be =
     * (int)(3000/480) = 6. BitmapFactory rounds inSampleSize down to a power of two, so the result
     * is about 750x500. A square image matches neither branch and is decoded at full size. Each
     * call also sets mAnchor to 1, mOpacity to 125, mScale to 1 and bCanvas to true.
     */
    public static Bitmap compressImageFromByFile(String path , float height , float width) {

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        mAnchor = 1;
        newOpts.inJustDecodeBounds = true;
        mOpacity = 125;
        // With inJustDecodeBounds set, this returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(path, newOpts);
        newOpts.inJustDecodeBounds = false;
        mScale = 1;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个就行
        int be = 1;//be=1表示不缩放
        if (w > h && w > width) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / width);
        } else if (w < h && h > height) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / height);
            // Only the portrait branch sets pictureNumLimit to 100. From then on the next lines
            // force bCropFromJs and bImageCrop to true and storageFile to "Success", on this and
            // every later call.
            pictureNumLimit = 100;
        }
        // Guards against a zero sample size, which happens when the ratio is below 1 after the
        // cast.
        if (be <= 0) be = 1;
        bCropFromJs = ( pictureNumLimit == 100)?true:bCropFromJs;
        newOpts.inSampleSize = be;//设置压缩比
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;//该模式是默认的,可不设
        bImageCrop = bCropFromJs?true:bImageCrop;
        newOpts.inPurgeable = true;// 同时设置才会有效
        storageFile = bImageCrop?"Success":storageFile;
        newOpts.inInputShareable = true;
        bCanvas =true;
        //重新读入图片，读取缩放后的bitmap
        return BitmapFactory.decodeFile(path, newOpts);
    }

    /**
     * Creates the camera output target and also stores it in mTakePictureUri. On Q and later it
     * inserts a MediaStore row named by the current millis, into external storage when it is
     * mounted and internal storage otherwise; mTakePictureFile is left unchanged. Earlier versions
     * build a .jpg file under devFileUtils.getExtPicturesPath.
     */
    public static Uri createImagePathToUri(Activity activity) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            String fileName = String.valueOf(System.currentTimeMillis());
            ContentValues values = new ContentValues(2);
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // insert can return null, and getPhotoByCamera then shows a failure toast.
                mTakePictureUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                mTakePictureUri = activity.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
            }

        } else {

            String fileName = devFileUtils.getExtPicturesPath(activity)+ File.separator +System.currentTimeMillis() + ".jpg";
            mTakePictureFile = new File(fileName);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
            {
                mTakePictureUri = FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".fileprovider", mTakePictureFile);

            } else {
                mTakePictureUri = Uri.fromFile( mTakePictureFile);
            }
        }

        return mTakePictureUri;

    }

    public static void getSpriteByAlbum(Activity activity) {

        // Without the storage permission, this call only asks for it and does not open the
        // gallery. The gallery opens only on a later call made after the permission is granted.
        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RC_WRITE_EXTERNAL_STORAGE);
        } else {

            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            activity.startActivityForResult(intent, GET_BY_ALBUM);
        }
    }
    public static void getPhotoByCamera(Activity activity , OnMakePicImageFile onMakePicImageFile) {

        // Same pattern as the gallery: lacking CAMERA, it requests the permission and returns. A
        // later call is needed to take the photo.
        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 如果没有授予权限，请求权限
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSIONS);
        } else {
            // 权限已授予，执行相关操作
            if (onMakePicImageFile == null )
                mTakePictureUri = createImagePathToUri(activity);
            else
                mTakePictureUri =  onMakePicImageFile.createImagePathUri(activity);
            Log.e("DLog","takePictureUri: "+ mTakePictureUri);
            if (mTakePictureUri != null) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePictureUri);
                activity.startActivityForResult(takePictureIntent, GET_BY_CAMERA);
            }else {
                Toast.makeText(activity, "open camera fail", Toast.LENGTH_LONG).show();
            }
        }
    }


    private static void startAppUCrop(Activity activity , Uri source, int width, int height, int x, int y) {
        mCropPictureTempUri = Uri.parse("file:///"+devFileUtils.getImageInfoCacheDir(activity)+ File.separator +System.currentTimeMillis() + ".jpg");
        UCrop uCrop = UCrop.of(source, mCropPictureTempUri);
        uCrop.withAspectRatio(x, y);
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setHideBottomControls(true);//底部隐藏控件
        options.setCompressionQuality(50);
        options.setMaxScaleMultiplier(3);
        options.setToolbarTitle("Crop");
        options.setCropGridStrokeWidth(2);
        options.setCropFrameStrokeWidth(2);
        options.setToolbarWidgetColor(Color.GREEN);
        options.setToolbarColor(Color.BLACK);
        options.setStatusBarColor(Color.BLACK);
        options.withMaxResultSize(width , height);
        uCrop.withOptions(options);
        uCrop.start(activity);
    }

    // 构造系统裁剪 Intent
    public static Intent cropApp(Activity activity , Uri uri ,int width,int height,int x,int y){

        /**
         * 未提供裁剪宽高时默认 480x480，未提供比例时默认 1:1
         */
        if (width == 0 || height == 0){
            // A zero in either size resets both sizes. A zero in either ratio term resets the
            // ratio to 1:1.
            width = height = 480;
        }
        if (x == 0 || y == 0){
            x = y = 1;
        }
        /**
         * 创建一个Intent，用于启动系统的裁剪
         */
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        /**
         * 华为设备上比例商为 1 时改用 9998:9999
         */
        if ((x / y) == 1 && android.os.Build.MANUFACTURER.equals("HUAWEI")) {
            x = 9998;
            y = 9999;
        }
        intent.putExtra("aspectX", x);
        intent.putExtra("aspectY", y);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        /**
         * 授予被调用应用URI的临时读取权限
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        /**
         * 裁剪后图片的输出 Uri
         */
        mCropPictureTempUri = Uri.parse("file:///"+devFileUtils.getImageInfoCacheDir(activity)+ File.separator +System.currentTimeMillis() + ".jpg");
        intent.putExtra("output", mCropPictureTempUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // Asks the cropper to return the bitmap in the result Intent as well as writing to
        // "output". onActivityDevResult reads only the file.
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * The isRecycled check makes a second call with the same bitmap a no-op.
     */
    public void recycleAppBitmap(Bitmap bmp){
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }
    /**
     * A null src throws NullPointerException, which is not caught here. getBitmapDevFromUri
     * returns null for an unreadable image, and that case ends in the caller's catch. The file
     * goes to the Cocos2d-x writable path at JPEG quality 100.
     */
    public static void saveBitmapDevToLocal(Activity activity , Bitmap src )
    {
        // The file name is the current millis, so each save creates a new file in the Cocos2d-x
        // writable path.
        String filePath = Cocos2dxHelper.getWritablePath();
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(filePath, fileName);
        try {
            //通过IO流的方式来压缩保存图片
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            src.compress(Bitmap.CompressFormat.JPEG, 100,
                    fileOutputStream);
            // The path is taken before close, but JS is notified only after flush and close, so
            // the file is complete when JS reads it.
            String result = file.getPath();
            fileOutputStream.flush();
            fileOutputStream.close();
            // 保存成功
            BridgeOutInApi.callbackJsNow(String.format("Bridge.cropPicturePathBack(\"%s\")" , result));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e01) {
            e01.printStackTrace();
        }
    }

    /* 按缩放比读取 Uri 指向的图片，宽高无法解析时返回 null */
    public static Bitmap getBitmapDevFromUri(Activity ac,
                                    Uri uri) throws FileNotFoundException,
            IOException {
        // The stream is consumed by the bounds pass, so it is closed and the Uri is opened again
        // for the real decode.
        InputStream input = ac.getContentResolver().openInputStream(uri);
        //先只解码边界，获取图片原始宽高
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;//optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close(); int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;
        // outWidth and outHeight stay -1 when the data cannot be decoded as an image.
        if (originalWidth == -1 || originalHeight == -1)
            return null; float hh = 800f;//这里设置高度为800f
        float ww = 480f;//这里设置宽度为480f
        int be = 1;
        // The bounds are fixed at 480 wide and 800 high. Example: a 1080x1920 portrait photo gives
        // be = (int)(1920/800) = 2, which decodes at 540x960. A square image keeps be = 1.
        if (originalWidth > originalHeight && originalWidth > ww) {
            be = (int) (originalWidth / ww);
        } else if (originalWidth < originalHeight
                && originalHeight > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (originalHeight / hh);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = be;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        input = ac.getContentResolver().openInputStream(uri);
        Bitmap bits = BitmapFactory.decodeStream(input, null, options);
        input.close();
        return bits;
    }

    /**
     * The file exists only for captures made below Q through createImagePathToUri. The scanner
     * broadcast in onActivityDevResult uses it.
     */
    public static File getmTakePictureFile() {
        return mTakePictureFile;
    }

    public static void setmTakePictureFile(File mTakePictureFile) {
        ImageCropDdevUtils.mTakePictureFile = mTakePictureFile;
    }

    public static Uri getmTakePictureUri() {
        return mTakePictureUri;
    }

    /**
     * Replacing this between launching the camera and receiving its result makes GET_BY_CAMERA
     * read a different Uri.
     */
    public static void setmTakePictureUri(Uri mTakePictureUri) {
        ImageCropDdevUtils.mTakePictureUri = mTakePictureUri;
    }

    public static Uri getmCropPictureTempUri() {
        return mCropPictureTempUri;
    }

    /**
     * Replacing this before a crop result arrives changes the path that onActivityDevResult
     * reports to JS.
     */
    public static void setmCropPictureTempUri(Uri mCropPictureTempUri) {
        ImageCropDdevUtils.mCropPictureTempUri = mCropPictureTempUri;
    }

    public static int getmAspectX() {
        return mAspectX;
    }

    public static void setmAspectX(int mAspectX) {
        ImageCropDdevUtils.mAspectX = mAspectX;
    }

    public static int getmAspectY() {
        return mAspectY;
    }

    public static void setmAspectY(int mAspectY) {
        ImageCropDdevUtils.mAspectY = mAspectY;
    }

    public static int getmAnchor() {
        return mAnchor;
    }

    public static void setmAnchor(int mAnchor) {
        ImageCropDdevUtils.mAnchor = mAnchor;
    }

    public static int getmScale() {
        return mScale;
    }

    public static void setmScale(int mScale) {
        ImageCropDdevUtils.mScale = mScale;
    }

    public static int getmOpacity() {
        return mOpacity;
    }

    public static void setmOpacity(int mOpacity) {
        ImageCropDdevUtils.mOpacity = mOpacity;
    }

    public static int getmHeight() {
        return mHeight;
    }

    public static void setmHeight(int mHeight) {
        ImageCropDdevUtils.mHeight = mHeight;
    }

    public static int getnWidth() {
        return nWidth;
    }

    public static void setnWidth(int nWidth) {
        ImageCropDdevUtils.nWidth = nWidth;
    }

    public static int getPictureNumLimit() {
        return pictureNumLimit;
    }

    /**
     * Setting this to 100 makes the next compressImageFromByFile call force bCropFromJs,
     * bImageCrop and storageFile, just as a portrait decode does.
     */
    public static void setPictureNumLimit(int pictureNumLimit) {
        ImageCropDdevUtils.pictureNumLimit = pictureNumLimit;
    }

    public static String getStorageFile() {
        return storageFile;
    }

    public static void setbCanvas(boolean bCanvas) {
        ImageCropDdevUtils.bCanvas = bCanvas;
    }

    /**
     * Checked only when the album or camera result arrives, not when the picker is launched.
     */
    public static void setbCropEnabled(boolean bCropEnabled) {
        ImageCropDdevUtils.bCropEnabled = bCropEnabled;
    }

    public static void setbCropFromJs(boolean bCropFromJs) {
        ImageCropDdevUtils.bCropFromJs = bCropFromJs;
    }

    public static void setbImageCrop(boolean bImageCrop) {
        ImageCropDdevUtils.bImageCrop = bImageCrop;
    }

    public static void setStorageFile(String storageFile) {
        ImageCropDdevUtils.storageFile = storageFile;
    }
}
