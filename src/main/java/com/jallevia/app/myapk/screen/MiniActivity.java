package com.jallevia.app.myapk.screen;

import t0.B_2;

/**
 * Declares no members, so all behaviour comes from superclass B_2.
 */
public class MiniActivity extends B_2 {
}
