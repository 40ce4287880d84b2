package com.jallevia.app.myapk.service;

import service.BaseBatchService;

/**
 * Declares no members; extends H0.a_2, not either a_2 the activities use.
 */
public class MyAPKBatchService extends BaseBatchService {
}
