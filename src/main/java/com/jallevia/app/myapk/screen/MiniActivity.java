package com.jallevia.app.myapk.screen;

import app.ui.ApkImportActivity;

/**
 * Declares no members, so all behaviour comes from superclass B_2.
 */
public class MiniActivity extends ApkImportActivity {
}
