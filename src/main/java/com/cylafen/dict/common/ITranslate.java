/*
 * One operation that turns text in one language into the translator's raw reply for another.
 */
package com.cylafen.dict.common;

public interface ITranslate {
	/**
	 * Returns the translator's reply for the text, from and to being language short names.
	 */
	String translate(String text, String from, String to) throws Exception;
}
