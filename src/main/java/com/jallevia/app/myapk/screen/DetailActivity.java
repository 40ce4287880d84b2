/*
 * Subclasses ApkDetailActivity with no added fields or methods, behaving identically.
 */
package com.jallevia.app.myapk.screen;

import com.jallevia.myapk.fwa.activity.ApkDetailActivity;

public class DetailActivity extends ApkDetailActivity {
}
