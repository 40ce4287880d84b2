/*
 * Thin wrapper over the process-wide LocalBroadcastManager. Each getInstance call makes a new
 * wrapper, but all of them reach the same manager. A receiver registered through one wrapper can
 * therefore be unregistered through another, as long as the same receiver object is passed.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** The app's in-process broadcasts, over androidx LocalBroadcastManager. */
public class LocalBroadcast {
    private final LocalBroadcastManager manager;

    private LocalBroadcast(Context context) {
        manager = LocalBroadcastManager.getInstance(context);
    }

    public static LocalBroadcast getInstance(Context context) {
        return new LocalBroadcast(context);
    }

    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregister(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    public boolean sendBroadcast(Intent intent) {
        // True when at least one registered filter matched the intent.
        return manager.sendBroadcast(intent);
    }
}
