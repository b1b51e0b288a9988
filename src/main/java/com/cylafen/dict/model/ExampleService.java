/*
 * Turns one GET reply into Example objects, one per inner [sentence, translation] pair, kept in
 * the server's order.
 */
package com.cylafen.dict.model;

import com.cylafen.dict.common.Constants;
import com.cylafen.dict.common.Http;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Fetches example sentences from the server at Constants.EXAMPLE_URL. Its reply is a JSON array
 * of [sentence, translation] pairs.
 */
public class ExampleService {

	/**
	 * The sentences in language from that contain the phrase, with their translation into dest;
	 * null when the fetch fails. translation, the phrase's own translation, is not sent.
	 */
	public List<Example> getExampleAPI(String phrase, String from, String dest, String translation) {
		try {
			// Any failure here, whether network, status or malformed JSON, falls to the catch
			// below and yields null, which differs from the empty list a reply of [] gives.
			JSONArray pairs = new JSONArray(Http.get(Constants.EXAMPLE_URL + "?from="
					+ Http.encode(from) + "&dest=" + Http.encode(dest) + "&phrase="
					+ Http.encode(phrase)));
			List<Example> list = new ArrayList<Example>();
			for (int i = 0; i < pairs.length(); i++) {
				JSONArray pair = pairs.getJSONArray(i);
				// Only the first two elements of each pair are read; a pair shorter than two
				// throws and discards the whole list.
				list.add(new Example(pair.getString(0), pair.getString(1)));
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}
}
