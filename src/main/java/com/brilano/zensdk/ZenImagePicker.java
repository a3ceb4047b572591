/*
 * Lets the player pick an image through the system content picker and reports the result to the
 * script. show stores the activity and starts the picker. The activity must then pass its result
 * to onActivityResult, which ignores other request codes and copies the chosen content into a new
 * file in that activity's files directory. It then reports the file's path, or reports a cancel
 * when the result is not OK, has no URI, or the copy throws. Both callbacks are posted to the GL
 * thread through sendToScript.
 */
package com.brilano.zensdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Lets the player pick an image (ACTION_GET_CONTENT, image/*). The picked image is copied into the
 * app's files directory and its path sent to the script:
 * callJS("onImagePicked", {"path": "..."}); a cancelled or failed pick sends
 * callJS("onImagePickerCancelled", "").
 */
public class ZenImagePicker {
    private static final String TAG = "ZenImagePicker";
    public static final int REQUEST_CODE_PICK_IMAGE = 23410003;
    private static final String CALLBACK_PICKED = "onImagePicked";
    private static final String CALLBACK_CANCELLED = "onImagePickerCancelled";

    private static ZenImagePicker sInstance = null;

    private Activity mActivity = null;

    /**
     * Created lazily on the first call; synchronized so that concurrent first calls share one
     * instance.
     */
    public static synchronized ZenImagePicker getInstance() {
        if (sInstance == null) {
            sInstance = new ZenImagePicker();
        }
        return sInstance;
    }

    public void show(Activity activity, String config) {
        ZenLog.print(TAG, "show(" + config + ")");
        // Kept for onActivityResult, which needs a Context for the files directory and the content
        // resolver.
        mActivity = activity;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_PICK_IMAGE) {
            return;
        }
        // data is checked for null before the URI is read; a null data then counts as a cancel
        // below.
        Uri uri = data != null ? data.getData() : null;
        if (resultCode != Activity.RESULT_OK || uri == null) {
            ZenLog.print(TAG, "image pick cancelled");
            sendToScript(CALLBACK_CANCELLED, "");
            return;
        }
        try {
            // The millisecond timestamp gives each pick its own file name, so earlier picks stay
            // unless two land in the same millisecond.
            File file = new File(mActivity.getFilesDir(), "picked_image_" + System.currentTimeMillis());
            ZenSDK.copyFile(mActivity.getContentResolver().openInputStream(uri), new FileOutputStream(file));
            ZenLog.print(TAG, "image picked: " + uri + " -> " + file.getPath());
            // The details are a JSON object string such as {"path":".../files/picked_image_1234"}.
            sendToScript(CALLBACK_PICKED, new JSONObject().put("path", file.getPath()).toString());
        } catch (Exception e) {
            ZenLog.print(TAG, "image pick failed: " + e);
            sendToScript(CALLBACK_CANCELLED, "");
        }
    }

    /**
     * The script is driven from the GL thread, so the call is posted there instead of being made
     * on the caller's thread.
     */
    private static void sendToScript(final String callback, final String details) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.callJS(callback, details);
            }
        });
    }
}
