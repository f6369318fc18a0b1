package com.arcsoft.privarex.utils;

/**
 * Older name of BaseAsyncTask.
 */
public abstract class AsyncTaskBase<Params, Progress, Result> extends BaseAsyncTask<Params, Progress, Result> {
}
