// Stand-in for the intentshare library (fr.tvbarthel.intentshare.IntentShare): deliver() builds an ACTION_SEND
// chooser with the text, subject and image (mail apps get the mail body, Twitter the Twitter body, and packages
// with an image-less ExtraProvider no image, through the chooser's replacement extras) and starts it. The listener
// hears onCompleted(package) when a single app can take the share, onCanceled() when none can; with several, the
// pick is the user's and is not reported.
package fr.tvbarthel.intentshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IntentShare {
    private static final String TAG = "IntentShare";
    private static final String TWITTER_PACKAGE = "com.twitter.android";

    private final Context context;
    private String text;
    private String mailSubject;
    private String mailBody;
    private String twitterBody;
    private Uri image;
    private final List<ExtraProvider> extraProviders = new ArrayList<>();
    private IntentShareListener listener;

    private IntentShare(Context context) {
        this.context = context;
    }

    public static IntentShare with(Context context) {
        return new IntentShare(context);
    }

    public IntentShare text(String text) {
        this.text = text;
        return this;
    }

    public IntentShare mailSubject(String mailSubject) {
        this.mailSubject = mailSubject;
        return this;
    }

    public IntentShare mailBody(String mailBody) {
        this.mailBody = mailBody;
        return this;
    }

    public IntentShare twitterBody(String twitterBody) {
        this.twitterBody = twitterBody;
        return this;
    }

    public IntentShare image(Uri image) {
        this.image = image;
        return this;
    }

    public IntentShare addExtraProvider(ExtraProvider extraProvider) {
        extraProviders.add(extraProvider);
        return this;
    }

    public IntentShare listener(IntentShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void deliver() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_TEXT, text);
        send.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
        if (image != null) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, image);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain");
        }
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> targets = pm.queryIntentActivities(send, 0);
        Log.d(TAG, "deliver(text=" + text + ", subject=" + mailSubject + ", image=" + image + "): "
                + targets.size() + " app(s) can share");

        Handler main = new Handler(Looper.getMainLooper());
        if (targets.isEmpty()) {
            if (listener != null) {
                final IntentShareListener l = listener;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onCanceled();
                    }
                });
            }
            return;
        }

        // The system chooser is started here, unlike the intentshare library, which lists the
        // sharing apps in its own screen.
        Intent chooser = Intent.createChooser(send, null);
        chooser.putExtra(Intent.EXTRA_REPLACEMENT_EXTRAS, replacementExtras(pm));
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);

        // With two or more targets no result reaches the listener in this stub, while the
        // intentshare library tells it which package the user picked.
        if (targets.size() == 1 && listener != null) {
            final IntentShareListener l = listener;
            final String packageName = targets.get(0).activityInfo.packageName;
            main.post(new Runnable() {
                @Override
                public void run() {
                    l.onCompleted(packageName);
                }
            });
        }
    }

    // package name -> extras that replace the shared ones for that app
    private Bundle replacementExtras(PackageManager pm) {
        Bundle byPackage = new Bundle();
        if (mailBody != null) {
            Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            for (ResolveInfo app : pm.queryIntentActivities(mail, 0)) {
                extrasFor(byPackage, app.activityInfo.packageName).putString(Intent.EXTRA_TEXT, mailBody);
            }
        }
        if (twitterBody != null) {
            extrasFor(byPackage, TWITTER_PACKAGE).putString(Intent.EXTRA_TEXT, twitterBody);
        }
        for (ExtraProvider provider : extraProviders) {
            if (provider.imageDisabled) {
                extrasFor(byPackage, provider.packageName).putParcelable(Intent.EXTRA_STREAM, null);
            }
        }
        return byPackage;
    }

    private static Bundle extrasFor(Bundle byPackage, String packageName) {
        Bundle extras = byPackage.getBundle(packageName);
        if (extras == null) {
            extras = new Bundle();
            byPackage.putBundle(packageName, extras);
        }
        return extras;
    }

    public static class ExtraProvider {
        final String packageName;
        boolean imageDisabled = false;

        public ExtraProvider(String packageName) {
            this.packageName = packageName;
        }

        public ExtraProvider disableImage() {
            imageDisabled = true;
            return this;
        }
    }
}
