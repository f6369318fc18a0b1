/*
 * Update stages for a camera; setStatus acts on all but Downloading.
 */
package com.arcsoft.privarex.utils;

public enum UpdateState {
    NoUpdate,
    WaitingUpdate,
    Downloading,
    Installing,
    Completed,
}
