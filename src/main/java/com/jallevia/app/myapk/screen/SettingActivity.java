/*
 * Declares an empty SettingsActivity subclass, so all behavior is inherited unchanged.
 */
package com.jallevia.app.myapk.screen;

import app.ui.SettingsActivity;

public class SettingActivity extends SettingsActivity {
}
