package com.jallevia.app.myapk.service;

import H0.a_2;

/**
 * Declares no members; extends H0.a_2, not either a_2 the activities use.
 */
public class MyAPKBatchService extends a_2 {
}
