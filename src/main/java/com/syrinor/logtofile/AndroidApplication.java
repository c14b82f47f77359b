/*
 * Sets up the process-wide application: MultiDex is installed when the base context is attached,
 * then onCreate initialises xUtils and starts AppsFlyer attribution. AppsFlyer reports through an
 * anonymous listener that copies attribution data into static ConfigInfo fields and records the
 * last callback reached in saveNum. The remaining overrides only delegate to the superclass and
 * add no behaviour.
 */
package com.syrinor.logtofile;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.Display;

import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.utils.helper.Bridge.ConfigInfo;

import java.io.File;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.xutils.x;

public class AndroidApplication extends MultiDexApplication
{
	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
		AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

			// Last callback reached: 4 after an app-open attribution with at least one key, 2
			// after an attribution failure, 77 after onOpenPag; read back through getFailNum.
			Number saveNum = 1;
			String allStr = "all";
			// Copies every attribution pair into one JSON string stored in ConfigInfo.agentDevID.
			// The two referral keys are also stored on their own; a null value stores "".
			public void onConversionDataSuccess(Map<String, Object> conversionData) {
				JSONObject attributionJson = new JSONObject();
				// An exception inside the loop skips the agentDevID assignment, so it keeps its
				// earlier value, while referral fields already set before the failure stay set.
				try {
					for (String attrName : conversionData.keySet()) {
						attributionJson.put(attrName,conversionData.get(attrName));
						Log.d("LOG_TAG", "======attribute: " +  attrName + " = " + conversionData.get(attrName));
						if (attrName.equals("af_referrer_uid") ){
							ConfigInfo.inviteSourceToAFID = Objects.toString(conversionData.get(attrName), "");
						}else if( attrName.equals("invite_source")){
							ConfigInfo.inviteAppSource = Objects.toString(conversionData.get(attrName), "");
							Log.d("Config.inviteSource:",ConfigInfo.inviteAppSource);
						}
					}
					/**
					 * 保存全部归因数据的 attributionJson
					 * */
					ConfigInfo.agentDevID = attributionJson.toString();

				}catch (Exception e){

				}
			}

			public void onConversionDataFail(String errorMessage) {
				Log.d("LOG_TAG", "=========error getting conversion data: " + errorMessage);
			}

			// saveNum is set to 4 once per key, so an empty map leaves it unchanged; the values
			// are only logged, never stored.
			public void onAppOpenAttribution(Map<String, String> attributionData) {
				for (String attrName : attributionData.keySet()) {
					saveNum = 4;
					Log.d("LOG_TAG", "========attribute: " +  attrName + " = " + attributionData.get(attrName));
				}
			}

			public void onAttributionFailure(String errorMessage) {
				saveNum = 2;
				Log.d("LOG_TAG", "=========error onAttributionFailure : " + errorMessage);
			}

            /**
            * 钩子方法：打印 allStr
            * */
            public void onPrintALlLog() {
                Log.d("Log_all", onGetAllStr() );
            }

            /**
             * 钩子：获取 allStr
             * */
			public String onGetAllStr() {
				return  allStr;
			}

            /**
             * 钩子：获取 allStr
             * */
			public String getAllStr() {
				return  allStr;
			}

            /**
             * 钩子：获取"Number"
             * */
			public Number getFailNum() {
				return  saveNum;
			}

			// Logs allStr through onPrintALlLog, then marks saveNum as 77.
			public void onOpenPag() {
				onPrintALlLog();
				saveNum = 77;
			}

		};
		// init registers the dev key from ConfigInfo and the listener above; start is called after
		// it, so any attribution callbacks go to that listener.
		AppsFlyerLib.getInstance().init(ConfigInfo.af_dev_key_id, conversionListener, getApplicationContext());
		AppsFlyerLib.getInstance().start(this);
	}

	@Override
	public Executor getMainExecutor() {
		return super.getMainExecutor();
	}

	@Override
	public File getCodeCacheDir() {
		return super.getCodeCacheDir();
	}

	@Override
	public ApplicationInfo getApplicationInfo() {
		return super.getApplicationInfo();
	}

	@Override
	public ClassLoader getClassLoader() {
		return super.getClassLoader();
	}

	/**
	 * Android calls this before onCreate, so MultiDex is installed before the xUtils and AppsFlyer
	 * classes are loaded; super must run first so the application has a base context.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	public void setTheme(int resid) {
		super.setTheme(resid);
	}

	@Override
	public AssetManager getAssets() {
		return super.getAssets();
	}

	@Override
	public ContentResolver getContentResolver() {
		return super.getContentResolver();
	}

	@Override
	public Context getApplicationContext() {
		return super.getApplicationContext();
	}

	@Nullable
	@Override
	public Display getDisplay() {
		return super.getDisplay();
	}

	@Override
	public File getCacheDir() {
		return super.getCacheDir();
	}

	@Override
	public File getDatabasePath(String name) {
		return super.getDatabasePath(name);
	}

	@Override
	public File getFilesDir() {
		return super.getFilesDir();
	}

	@Override
	public Context getBaseContext() {
		return super.getBaseContext();
	}
}
