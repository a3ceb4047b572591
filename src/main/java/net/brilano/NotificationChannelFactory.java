/*
 * Builds an Android NotificationChannel from an id, display name and importance level in one
 * static call.
 */
package net.brilano;

import android.app.NotificationChannel;

public final class NotificationChannelFactory {
    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
