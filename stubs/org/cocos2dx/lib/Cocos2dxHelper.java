// Stand-in for the Cocos2d-x engine's Cocos2dxHelper: only getWritablePath(), the app's own
// writable folder, as the engine gives it.
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {

    private static Context sContext;

    static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static String getWritablePath() {
        return sContext.getFilesDir().getAbsolutePath();
    }
}
