/*
 * Extends BaseMainActivity unchanged, so all of its behavior is inherited.
 */
package com.jallevia.app.myapk.screen;

import app.apklist.BaseMainActivity;

public class MainActivity extends BaseMainActivity {
}
