/*
 * Wraps a plain-text send intent in a chooser and starts it.
 */
package app.apkinfo;

import android.content.Context;
import android.content.Intent;

/** Sends a text to another app through the system share sheet. */
public class ItemSender {
    public void send(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null title leaves the chooser with the system's default heading.
        Intent chooser = Intent.createChooser(intent, null);
        // The new-task flag lets the chooser start from a context that is not an activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
