package com.brilano.zensdk;

/**
 * Implemented by the game's activity: ZenSDK runs work on the game's threads through it.
 */
public interface ZenGameListener {
    /** Runs the runnable on the engine's GL (script) thread. */
    void runOnGLThread(Runnable runnable);

    /** Runs the runnable on the Android UI thread. */
    void runOnJavaThread(Runnable runnable);
}
