package com.jallevia.app.myapk.screen;

import com.jallevia.myapk.fwa.activity.ApkDetailActivity;

/**
 * Declares no members; extends fwa.activity.a_2, not t0.a_2 or H0.a_2.
 */
public class DetailActivity extends ApkDetailActivity {
}
