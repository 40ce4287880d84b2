package com.jallevia.app.myapk.dialog;

import app.dialog.ExportActivity;

/**
 * Declares no members; all behaviour comes from C0.l_2, not v0.l_2.
 */
public class FileSaverActivity extends ExportActivity {
}
