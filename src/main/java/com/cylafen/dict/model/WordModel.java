/*
 * One dictionary row: langFrom holds the word column and langTo the trans column, as
 * WordService.query fills them.
 */
package com.cylafen.dict.model;

public class WordModel {
	public int id;
	public String langFrom;
	public String langTo;
	public String synonym;
}
