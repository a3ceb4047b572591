/*
 * Runs each execute call's URLs as a single job on one background thread shared by all tasks, so
 * downloads from all tasks run one at a time in submission order. Each download writes to a .part
 * file next to its target and renames it into place only after the copy completes. A failed URL is
 * logged and its .part file deleted, and the job moves on to the next URL.
 */
package com.brilano.zensdk;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images to ZenUtils.getFilePath(activity, ZenUtils.getMd5(url)) on a background thread,
 * one URL after the other. A file only appears once its download is complete.
 */
public class ZenDownloadImageTask {
    private static final String TAG = "ZenDownloadImageTask";
    /**
     * Applies separately to connecting and to each read: 15000 ms, i.e. 15 seconds.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    // one background thread for all downloads; a daemon, so it never keeps the process alive
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });

    private final Activity mActivity;

    /** The second argument is not used (callers pass null). */
    public ZenDownloadImageTask(Activity activity, Object unused) {
        mActivity = activity;
    }

    public void execute(final String... urls) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    download(url);
                }
            }
        });
    }

    private void download(String url) {
        File file = new File(ZenUtils.getFilePath(mActivity, ZenUtils.getMd5(url)));
        // Example: a target path P is written first as P.part.
        File tmp = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // HttpURLConnection does not follow a redirect to another protocol, such as http to
            // https, so such a response comes back as 3xx and counts as a failure here.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                ZenLog.print(TAG, "download failed: " + url + " (HTTP " + code + ")");
                return;
            }
            ZenSDK.copyFile(connection.getInputStream(), new FileOutputStream(tmp));
            // A failed rename is thrown into the catch below, which removes the .part file.
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot rename " + tmp + " to " + file);
            }
            ZenLog.print(TAG, "downloaded " + url + " -> " + file.getPath());
        } catch (Exception e) {
            // Also runs when the connection or copy fails midway, so a half-written .part file
            // does not stay behind.
            tmp.delete();
            ZenLog.print(TAG, "download failed: " + url + " (" + e + ")");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
