package com.solvito;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
