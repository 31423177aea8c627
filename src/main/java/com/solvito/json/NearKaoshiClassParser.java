/*
 * Hands its JSON straight to BaseKaoshiClassParser and adds no behavior of its own.
 */
package com.solvito.json;

public class NearKaoshiClassParser extends BaseKaoshiClassParser {
	public NearKaoshiClassParser(String jsonString) {
		super(jsonString);
	}
}
