/*
 * Pairs a name with a cached string; both stay null until set.
 */
package com.solvito.model;

public class PublicCache {
	public String mName;
	public String mPublicCache;
}
