package com.jallevia.app.myapk.screen;

import t0.H_2;

/**
 * Declares no members, so all behaviour comes from superclass H_2.
 */
public class SettingActivity extends H_2 {
}
