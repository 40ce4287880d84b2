/*
 * Extends app.ui.AboutActivity without overrides, inheriting all of its behavior unchanged.
 */
package com.jallevia.app.myapk.screen;


public class AboutActivity extends app.ui.AboutActivity {
}
