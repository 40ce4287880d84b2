/*
 * Subclasses ExportActivity unchanged, so every behavior comes from the inherited class.
 */
package com.jallevia.app.myapk.dialog;

import app.dialog.ExportActivity;

public class FileSaverActivity extends ExportActivity {
}
