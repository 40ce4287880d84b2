package com.jallevia.app.myapk.dialog;

import C0.l_2;

/**
 * Declares no members; all behaviour comes from C0.l_2, not v0.l_2.
 */
public class FileSaverActivity extends l_2 {
}
