/*
 * Declares no members; it holds no state and no methods.
 */
package com.v2.core;

public class ServerConfigModule {
}
