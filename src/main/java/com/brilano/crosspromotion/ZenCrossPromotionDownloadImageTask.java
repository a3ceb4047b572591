package com.brilano.crosspromotion;

import android.app.Activity;

import com.brilano.zensdk.ZenDownloadImageTask;

/**
 * Downloads the cross-promotion images as soon as it is constructed, to the same place as the
 * recommend images: ZenUtils.getFilePath(activity, ZenUtils.getMd5(url)).
 */
public class ZenCrossPromotionDownloadImageTask extends ZenDownloadImageTask {
    public ZenCrossPromotionDownloadImageTask(Activity activity, String[] urls) {
        super(activity, null);
        execute(urls);
    }
}
