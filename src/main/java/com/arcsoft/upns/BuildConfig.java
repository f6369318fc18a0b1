package com.arcsoft.upns;

public final class BuildConfig {
	   public final static boolean DEBUG = true;
	}
