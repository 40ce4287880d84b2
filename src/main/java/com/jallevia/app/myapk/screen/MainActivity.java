package com.jallevia.app.myapk.screen;

import v0.l_2;

/**
 * Declares no members; extends v0.l_2, not the C0.l_2 FileSaverActivity extends.
 */
public class MainActivity extends l_2 {
}
