/*
 * Holds the two text views of one list row, one for each language side.
 */
package com.cylafen.dict.holder;

import android.widget.TextView;

public class ViewHolder {
	public TextView tvLangFrom;
	public TextView tvLangTo;
}
