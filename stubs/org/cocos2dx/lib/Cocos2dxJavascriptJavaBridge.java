// Stand-in for the Cocos2d-x engine's Cocos2dxJavascriptJavaBridge. evalString is where the script
// hears Java; with no script engine here it logs each string under the tag "JsBridge", so that a
// run can read what the script was told.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "JsBridge";

    public static int evalString(String value) {
        Log.i(TAG, value);
        return 1;
    }
}
