/*
 * Lists the two server modes, CMCC and LOCAL, as enum constants.
 */
package com.arcsoft.privarex;

public enum ServerMode {
    CMCC,
    LOCAL
}
