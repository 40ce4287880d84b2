package com.jallevia.app.myapk.screen;

import app.ui.SettingsActivity;

/**
 * Declares no members, so all behaviour comes from superclass H_2.
 */
public class SettingActivity extends SettingsActivity {
}
