// Stand-in for the Cocos2d-x engine's host activity (org.cocos2dx.lib.Cocos2dxActivity): the engine itself, its GL view
// and renderer are not part of this repository. It keeps the running activity for getContext() and Cocos2dxHelper, and
// stands in for the engine's GL thread with a HandlerThread named "GLThread" that runOnGLThread posts to.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext = null;
    private static Handler sGLHandler = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        if (sGLHandler == null) {
            HandlerThread glThread = new HandlerThread("GLThread");
            glThread.start();
            sGLHandler = new Handler(glThread.getLooper());
        }
    }

    public void runOnGLThread(Runnable runnable) {
        sGLHandler.post(runnable);
    }
}
