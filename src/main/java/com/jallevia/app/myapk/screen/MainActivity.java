package com.jallevia.app.myapk.screen;

import app.apklist.BaseMainActivity;

/**
 * Declares no members; extends v0.l_2, not the C0.l_2 FileSaverActivity extends.
 */
public class MainActivity extends BaseMainActivity {
}
