/*
 * Lists the three deployment environments that pick the server address set.
 */
package com.arcsoft.privarex;

public enum AppEnvironment{
    Pro,
    Stg,
    Sdbx
}
