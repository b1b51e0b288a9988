/*
 * Plain holder filled by the translate-reply parsers; terms is one string of newline-separated
 * entries.
 */
package com.cylafen.dict.model;

/**
 * One dictionary entry: a part of speech and its terms, one a line.
 */
public class Dict {
	public String pos;
	public String terms;
}
