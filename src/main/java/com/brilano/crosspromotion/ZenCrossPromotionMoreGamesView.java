/*
 * Builds one label per promoted game on the UI thread and shows the labels as the items of an
 * AlertDialog. The clicked item's index is used directly as an index into games, so labels and
 * games must keep the same length and order.
 */
package com.brilano.crosspromotion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brilano.zensdk.ZenLog;

/**
 * Dialog titled cpDialogTitle listing the promoted games, each labelled "name - cpPlayBtnString"
 * when installed, else "name - cpGetItBtnString"; clicking one opens it.
 */
public class ZenCrossPromotionMoreGamesView {
    private static final String TAG = "ZenCrossPromotionMoreGamesView";

    // insufficientGemsString and isDualAppearance are not used by this dialog
    public ZenCrossPromotionMoreGamesView(final Activity activity, final ZenCrossPromotionGameInfo[] games, final String cpDialogTitle,
                                          final String cpGetItBtnString, final String cpPlayBtnString,
                                          String insufficientGemsString, boolean isDualAppearance) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] labels = new String[games.length];
                // The installed check is made once, when the dialog is built; a game installed
                // while the dialog is open keeps its old label.
                for (int i = 0; i < games.length; i++) {
                    // Example: an installed game named Foo with cpPlayBtnString "Play" gives the
                    // label "Foo - Play".
                    labels[i] = games[i].name + " - " + (games[i].isInstalled(activity) ? cpPlayBtnString : cpGetItBtnString);
                }
                new AlertDialog.Builder(activity)
                        .setTitle(cpDialogTitle)
                        .setItems(labels, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                games[which].open(activity);
                            }
                        })
                        .show();
                ZenLog.print(TAG, "shown with " + games.length + " games");
            }
        });
    }
}
