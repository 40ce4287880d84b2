/*
 * Declares an empty AppDetailActivity subclass; all behavior comes from that parent.
 */
package com.jallevia.app.myapk.screen;

import com.jallevia.myapk.fwa.activity.AppDetailActivity;

public class CompareActivity extends AppDetailActivity {
}
