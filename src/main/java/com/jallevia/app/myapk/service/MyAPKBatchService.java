/*
 * Extends BaseBatchService with no added members, inheriting all its behavior.
 */
package com.jallevia.app.myapk.service;

import service.BaseBatchService;

public class MyAPKBatchService extends BaseBatchService {
}
