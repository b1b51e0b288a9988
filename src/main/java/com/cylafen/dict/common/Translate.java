/*
 * Builds a GET query from the escaped from, to and text values and returns the body unparsed, so
 * any failure reaches the caller as an exception.
 */
package com.cylafen.dict.common;

/**
 * Sends the text to the translation server at Constants.TRANSLATE_URL.
 */
public class Translate implements ITranslate {

	@Override
	public String translate(String text, String from, String to) throws Exception {
		return Http.get(Constants.TRANSLATE_URL + "?from=" + Http.encode(from) + "&to="
				+ Http.encode(to) + "&text=" + Http.encode(text));
	}
}
