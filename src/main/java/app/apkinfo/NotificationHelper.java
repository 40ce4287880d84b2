/*
 * Builds and posts status-bar notifications on one of two channels. Ongoing ones go to channel
 * "79797979" at high importance under id 1010; all others go to "69797979" at low importance, with
 * no sound, under id 1000. Both public methods first build the Notification and then hand it to
 * postNotification, which registers the matching channel and posts it. Each kind always reuses one
 * fixed id, so a new notification of a kind replaces the one shown before it.
 */
package app.apkinfo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.MipmapIds;
import app.res.StringIds;

public class NotificationHelper {

    private Notification buildNotification(Context context, String title, String content, 
            boolean silent, boolean ongoing) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), MipmapIds.largeIcon);

        NotificationCompat.Builder builder;
        // The channel id chosen here must equal the one created in postNotification for the same
        // ongoing flag, so the two pairs of strings have to change together.
        if (ongoing) {
            builder = new NotificationCompat.Builder(context, "79797979");
        } else {
            builder = new NotificationCompat.Builder(context, "69797979");
        }

        builder.setSmallIcon(DrawableIds.notificationIcon)
                .setLargeIcon(bitmap)
                .setContentTitle(title)
                .setContentText(content)
                .setOnlyAlertOnce(!silent)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(context, ColorIds.notificationColor));

        return builder.build();
    }

    private void postNotification(Context context, NotificationManager notificationManager,
            Notification notification, boolean ongoing, PendingIntent contentIntent) {
        // An ongoing post first cancels every notification this app is showing, including a
        // default one under id 1000, before showing its own.
        if (ongoing) {
            notificationManager.cancelAll();
        }

        NotificationChannel channel;
        if (ongoing) {
            channel = new NotificationChannel("79797979", context.getString(StringIds.channelName), NotificationManager.IMPORTANCE_HIGH);
        } else {
            channel = new NotificationChannel("69797979", context.getString(StringIds.channelName), NotificationManager.IMPORTANCE_LOW);
            // Only the low-importance channel clears its sound; once a channel id exists, the
            // system keeps the importance and sound it was first created with.
            channel.setSound(null, null);
        }

        notificationManager.createNotificationChannel(channel);

        // A null intent leaves the notification with no tap action, because the builder never sets
        // one.
        if (contentIntent != null) {
            notification.contentIntent = contentIntent;
        }

        if (ongoing) {
            notificationManager.notify(1010, notification);
        } else {
            notificationManager.notify(1000, notification);
        }
    }

    public void showDefaultNotification(Context context, NotificationManager notificationManager,
            String title, String content) {
        // The default call is neither silent nor ongoing, so it always lands on the low-importance
        // channel under id 1000, with no tap intent.
        Notification notification = buildNotification(context, title, content, false, false);
        postNotification(context, notificationManager, notification, false, null);
    }

    public void showNotification(Context context, NotificationManager notificationManager,
            String title, String content, boolean silent, boolean ongoing, PendingIntent contentIntent) {
        Notification notification = buildNotification(context, title, content, silent, ongoing);
        postNotification(context, notificationManager, notification, ongoing, contentIntent);
    }
}
