package com.jallevia.app.myapk.screen;


/**
 * Declares no members; extends t0.a_2, which is distinct from fwa.activity.a_2.
 */
public class AboutActivity extends app.ui.AboutActivity {
}
