package com.jallevia.app.myapk.screen;

import com.jallevia.myapk.fwa.activity.AppDetailActivity;

/**
 * Declares no members, so all behaviour comes from superclass c_2.
 */
public class CompareActivity extends AppDetailActivity {
}
