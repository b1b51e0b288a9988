/*
 * Pairs an example sentence with its translation and renders both as HTML.
 */
package com.cylafen.dict.model;

import android.text.TextUtils;

/**
 * An example sentence and its translation.
 */
public class Example {
	public String sentence;
	public String translation;

	public Example(String sentence, String translation) {
		this.sentence = sentence;
		this.translation = translation;
	}

	/**
	 * The HTML that the detail screen shows.
	 */
	@Override
	public String toString() {
		// Both parts are HTML-escaped, so a "<" inside a sentence shows as text; the sentence is
		// bold and the translation follows on the next line.
		return "<b>" + TextUtils.htmlEncode(sentence) + "</b><br/>" + TextUtils.htmlEncode(translation);
	}
}
