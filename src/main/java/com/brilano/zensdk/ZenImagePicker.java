package com.brilano.zensdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the player pick an image (ACTION_GET_CONTENT, image/*). The picked image is copied into the
 * app's files directory and its path sent to the script:
 * callJS("onImagePicked", {"path": "..."}); a cancelled or failed pick sends
 * callJS("onImagePickerCancelled", "") (failure: {"error": "..."}).
 */
public class ZenImagePicker {
    private static final String TAG = "ZenImagePicker";
    public static final int REQUEST_CODE_PICK_IMAGE = 23410003;
    private static final String CALLBACK_PICKED = "onImagePicked";
    private static final String CALLBACK_CANCELLED = "onImagePickerCancelled";

    private static ZenImagePicker sInstance = null;

    private Activity mActivity = null;

    public static synchronized ZenImagePicker getInstance() {
        if (sInstance == null) {
            sInstance = new ZenImagePicker();
        }
        return sInstance;
    }

    public void show(Activity activity, String config) {
        ZenLog.print(TAG, "show(" + config + ")");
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
        Uri uri = data != null ? data.getData() : null;
        if (resultCode != Activity.RESULT_OK || uri == null || mActivity == null) {
            ZenLog.print(TAG, "image pick cancelled");
            ZenSDK.callJS(CALLBACK_CANCELLED, "");
            return;
        }
        try {
            String path = copyToFiles(uri);
            ZenLog.print(TAG, "image picked: " + uri + " -> " + path);
            JSONObject result = new JSONObject();
            result.put("path", path);
            ZenSDK.callJS(CALLBACK_PICKED, result.toString());
        } catch (IOException | JSONException | RuntimeException e) {
            ZenLog.print(TAG, "image pick failed: " + e);
            ZenSDK.callJS(CALLBACK_CANCELLED, errorJson(e));
        }
    }

    private String copyToFiles(Uri uri) throws IOException {
        String name = "picked_image_" + System.currentTimeMillis();
        String mimeType = mActivity.getContentResolver().getType(uri);
        String extension = mimeType != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) : null;
        if (extension != null) {
            name += "." + extension;
        }
        File file = new File(mActivity.getFilesDir(), name);
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        return file.getPath();
    }

    private static String errorJson(Exception e) {
        try {
            return new JSONObject().put("error", e.toString()).toString();
        } catch (JSONException jsonException) {
            return "";
        }
    }
}
