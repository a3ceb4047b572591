// Stand-in for the Tencent Bugly crash reporter (com.tencent.bugly.crashreport.CrashReport): initCrashReport
// installs an uncaught-exception handler that calls the strategy's CrashHandleCallback, then the handler that was
// there before.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";
    // Bugly's crash type for a Java exception
    private static final int CRASHTYPE_JAVA_CRASH = 0;

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        Log.d(TAG, "initCrashReport(" + appId + ", debug=" + isDebug + ")");
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // a second init replaces the first handler instead of chaining to it
        if (previous instanceof CrashHandler) {
            previous = ((CrashHandler) previous).previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(strategy, previous));
    }

    private static class CrashHandler implements Thread.UncaughtExceptionHandler {
        final UserStrategy strategy;
        final Thread.UncaughtExceptionHandler previous;

        CrashHandler(UserStrategy strategy, Thread.UncaughtExceptionHandler previous) {
            this.strategy = strategy;
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable error) {
            Log.e(TAG, "uncaughtException(" + thread.getName() + ", " + error + ")");
            if (strategy != null && strategy.callback != null) {
                strategy.callback.onCrashHandleStart2GetExtraDatas(CRASHTYPE_JAVA_CRASH,
                        error.getClass().getName(), error.getMessage(), Log.getStackTraceString(error));
            }
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        }
    }

    public static class UserStrategy {
        CrashHandleCallback callback;

        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }
    }

    public abstract static class CrashHandleCallback {
        // extra data to attach to the crash report
        public abstract byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
                                                               String errorMessage, String errorStack);
    }
}
