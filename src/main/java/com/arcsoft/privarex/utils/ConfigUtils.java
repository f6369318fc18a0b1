/*
 * A single lookup: the operator's app prefix, or null when no operator is given.
 */
package com.arcsoft.privarex.utils;

import android.content.Context;

import com.arcsoft.privarex.Operator;

/**
 * Carrier settings read as strings.
 */
public class ConfigUtils {

	/** The name part of the networks the carrier's cameras open while in set-up mode. */
	public static String getString(Context context, Operator operator) {
		return operator == null ? null : operator.getAppPrefix();
	}
}
