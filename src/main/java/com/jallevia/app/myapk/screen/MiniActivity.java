/*
 * Subclasses ApkImportActivity without overrides; every behavior comes from the parent class.
 */
package com.jallevia.app.myapk.screen;

import app.ui.ApkImportActivity;

public class MiniActivity extends ApkImportActivity {
}
