/*
 * A screen with no layout of its own. It passes the confirmation intent it received as an extra to
 * the system. Then, whatever the answer, it asks AspkInstallerService to check the session and
 * finishes.
 */
package com.jallevia.myapk.fwa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jallevia.myapk.fwa.service.AspkInstallerService;

/**
 * Shows the system's install confirmation that AspkInstallerService received for a session. When
 * the user has answered, the service checks whether the session went on to install.
 */
public class AspkInstallerActivity extends Activity {
    private static final String EXTRA_INTENT = "AspkInstallerService.extra_intent";
    private static final int REQUEST_CONFIRM = 1;

    /**
     * Called from the service, so the screen starts in a new task.
     */
    public static void start(Context context, Intent confirmIntent) {
        Intent intent = new Intent(context, AspkInstallerActivity.class);
        intent.putExtra(EXTRA_INTENT, confirmIntent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the confirmation is already showing.
        if (savedInstanceState != null) {
            return;
        }

        // When started without the extra there is nothing to show, so the screen closes at once.
        Intent confirmIntent = getIntent().getParcelableExtra(EXTRA_INTENT);
        if (confirmIntent == null) {
            finish();
            return;
        }

        // The request code lets onActivityResult pick out the answer to this confirmation.
        startActivityForResult(confirmIntent, REQUEST_CONFIRM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not read, so a cancel and an accept both lead to the same check.
        if (requestCode == REQUEST_CONFIRM) {
            // The service follows the session from here and drops it if it never starts.
            AspkInstallerService.Companion.startPendingCheck(this);
            finish();
        }
    }
}
