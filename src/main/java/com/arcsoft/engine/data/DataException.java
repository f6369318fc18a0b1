/*
 * Checked exception type for the engine's data package, carrying no message or extra state.
 */
package com.arcsoft.engine.data;

public class DataException extends Exception {}
