// Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine's Java library is not served by
// any registry). It keeps only what the app calls: the GL view made by onCreateView() and shown,
// runOnGLThread, and the two settings the app overrides. No renderer or script engine runs here.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

public abstract class Cocos2dxActivity extends Activity {

    protected Cocos2dxGLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        mGLSurfaceView = onCreateView();
        setContentView(mGLSurfaceView);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    // The engine queues the task on its GL thread; with no renderer here it runs at once.
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }

    /**
     * Sets the window flag on the calling thread; the engine instead posts it to the UI thread and
     * sets it on the GL view.
     */
    public void setKeepScreenOn(boolean keepScreenOn) {
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // Audio focus belongs to the engine's sound player, which the stand-in does not have.
    public void setEnableAudioFocusGain(boolean enable) {
    }
}
