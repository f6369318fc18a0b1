/*
 * The three stages a task's status can hold.
 */
package com.arcsoft.privarex.utils;

public enum TaskStatus {
    PENDING, RUNNING, FINISHED;
}
