/*
 * Adds nothing to BaseKaoshiClassParser; it only passes the JSON string on to it.
 */
package com.solvito.json;

public class ToSignUpParser extends BaseKaoshiClassParser{

	public ToSignUpParser(String jsonString) {
		super(jsonString);
	}
}
