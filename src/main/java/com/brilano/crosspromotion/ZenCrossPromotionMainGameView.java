/*
 * Checks the player's stored no-show flag for a game, then builds and shows an AlertDialog on the
 * UI thread whose two buttons either open the game or set that flag. The flag lives in a private
 * SharedPreferences file under a key built from the package name, so each game keeps its own
 * choice. The constructor and the negative button must use the same file name and prefix. The
 * optional image is read from the file that the download task writes for the same URL.
 */
package com.brilano.crosspromotion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenUtils;

/**
 * Dialog that promotes one game. Its button (okBtnString when the game is installed, else
 * yesBtnString) opens the game; the noShowString button stores the player's choice not to see
 * this game's dialog again, and a game with that choice stored gets no dialog. When getFromServer,
 * the dialog shows the game's image downloaded by ZenCrossPromotionDownloadImageTask (if it is there).
 */
public class ZenCrossPromotionMainGameView {
    private static final String TAG = "ZenCrossPromotionMainGameView";
    private static final String SHARED_PREFERENCES_NAME = "CrossPromotion.sharedPreferences";
    /**
     * For example, a package named a.b gives the key keyNoShowMainGame_a.b.
     */
    private static final String KEY_NO_SHOW_PREFIX = "keyNoShowMainGame_";

    // insufficientGemsString is not used by this dialog
    public ZenCrossPromotionMainGameView(final Activity activity, final boolean getFromServer, final ZenCrossPromotionGameInfo game,
                                         final String noShowString, final String yesBtnString, final String okBtnString,
                                         String insufficientGemsString) {
        // Read on the caller's thread before anything is posted; a game never marked has no key
        // and defaults to false, so it is shown.
        if (activity.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_NO_SHOW_PREFIX + game.packageName, false)) {
            ZenLog.print(TAG, "not shown: the player chose not to see " + game.packageName + " again");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The installed check runs on the UI thread when the runnable runs, not when the
                // constructor is called.
                show(activity, getFromServer, game, noShowString, game.isInstalled(activity) ? okBtnString : yesBtnString);
            }
        });
    }

    private static void show(final Activity activity, boolean getFromServer, final ZenCrossPromotionGameInfo game,
                             String noShowString, String openString) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(game.name)
                .setPositiveButton(openString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        game.open(activity);
                    }
                })
                .setNegativeButton(noShowString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ZenLog.print(TAG, "no-show chosen for " + game.packageName);
                        // apply updates the in-memory preferences at once and writes to disk
                        // later, so a constructor call soon after in the same process already sees
                        // the flag.
                        activity.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                                .putBoolean(KEY_NO_SHOW_PREFIX + game.packageName, true)
                                .apply();
                    }
                });
        // Without getFromServer, or with no image URL, the dialog has only the title and the two
        // buttons.
        if (getFromServer && game.imageUrl != null) {
            Bitmap image = BitmapFactory.decodeFile(ZenUtils.getFilePath(activity, ZenUtils.getMd5(game.imageUrl)));
            // decodeFile gives null when the file is missing or cannot be decoded, e.g. before its
            // download has finished, and the dialog then goes without the image.
            if (image != null) {
                ImageView imageView = new ImageView(activity);
                imageView.setAdjustViewBounds(true);
                imageView.setImageBitmap(image);
                builder.setView(imageView);
            }
        }
        builder.show();
        ZenLog.print(TAG, "shown for " + game.packageName);
    }
}
