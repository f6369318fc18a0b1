/*
 * Pairs a task with the varargs data a handler message carries for it.
 */
package com.arcsoft.privarex.utils;

class TaskMessage<Data> {

    final BaseAsyncTask task;
    final Data[] data;

    TaskMessage(BaseAsyncTask task, Data... data) {
        this.task = task;
        this.data = data;
    }
}
