/*
 * Lists the server levels that pick the link, hoa and STUN values.
 */
package com.arcsoft.privarex;

public enum ServerLevel{
    Dev,
    Stg,
    Pro
}
