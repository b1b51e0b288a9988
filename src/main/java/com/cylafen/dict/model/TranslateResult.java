/*
 * Parsed translate reply; the lists start empty, so a reply without dictionary or related-word
 * parts leaves them at size zero.
 */
package com.cylafen.dict.model;

import java.util.ArrayList;
import java.util.List;

public class TranslateResult {
	public List<Sentence> sentences = new ArrayList<Sentence>();
	public List<Dict> dicts = new ArrayList<Dict>();
	public List<String> relationWords = new ArrayList<String>();
}
