package com.jallevia.app.myapk.screen;

import com.jallevia.myapk.fwa.activity.c_2;

/**
 * Declares no members, so all behaviour comes from superclass c_2.
 */
public class CompareActivity extends c_2 {
}
