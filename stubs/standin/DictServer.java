/*
 * Reads words.txt and sentences.txt once in the constructor, then answers both paths from one
 * local HTTP server, where query() parses each request and answer() sends the result back as JSON.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the translation server and the example-sentence server, which are not to be had
 * here. It listens on this machine only and works from two small data files beside it:
 * words.txt (English word, part of speech, Turkish terms) and sentences.txt (English and Turkish
 * sentence pairs).
 * GET /translate?from=&to=&text= translates word by word and answers in the array form:
 * [0][0] the sentence [trans, orig, translit, src_translit], and for a single known word [1] its
 * dictionary entries [pos, [terms]] and [5][0][2] its alternative translations.
 * GET /examples?from=&dest=&phrase= answers the [sentence, translation] pairs whose sentence in
 * language from contains the phrase.
 */
public class DictServer {

	/** word → part of speech → translations, for each direction "en-tr" and "tr-en" */
	private final Map<String, Map<String, Map<String, Set<String>>>> dictionaries = new HashMap<String, Map<String, Map<String, Set<String>>>>();
	private final List<String[]> sentences = new ArrayList<String[]>();
	private final HttpServer server;

	public DictServer() throws IOException {
		for (String[] row : read("words.txt")) {
			for (String tr : row[2].split(",")) {
				add("en-tr", row[0], row[1], tr);
				add("tr-en", tr, row[1], row[0]);
			}
		}
		sentences.addAll(read("sentences.txt"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/translate", exchange -> answer(exchange, translate(query(exchange))));
		server.createContext("/examples", exchange -> answer(exchange, examples(query(exchange))));
		server.start();
	}

	/** The base URL of this server, such as http://127.0.0.1:PORT */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void add(String direction, String word, String pos, String translation) {
		dictionaries.computeIfAbsent(direction, d -> new HashMap<String, Map<String, Set<String>>>())
				.computeIfAbsent(word, w -> new LinkedHashMap<String, Set<String>>())
				.computeIfAbsent(pos, p -> new LinkedHashSet<String>()).add(translation);
	}

	private JSONArray translate(Map<String, String> query) {
		Locale locale = new Locale(query.get("from"));
		Map<String, Map<String, Set<String>>> dictionary = dictionaries.getOrDefault(
				query.get("from") + "-" + query.get("to"), new HashMap<String, Map<String, Set<String>>>());
		String text = query.get("text").trim();
		String[] words = text.split("\\s+");
		StringBuilder trans = new StringBuilder();
		Map<String, Set<String>> entries = null;
		// Unlike a full translator, each word takes only the first term listed under its first
		// part of speech, and a word not found in words.txt is copied through unchanged.
		for (String word : words) {
			entries = dictionary.get(word.toLowerCase(locale));
			trans.append(trans.length() > 0 ? " " : "")
					.append(entries == null ? word : entries.values().iterator().next().iterator().next());
		}
		JSONArray reply = new JSONArray();
		reply.put(new JSONArray().put(new JSONArray().put(trans.toString()).put(text)
				.put(ascii(trans.toString())).put(ascii(text))));
		if (words.length == 1 && entries != null) {
			JSONArray dicts = new JSONArray();
			JSONArray alternatives = new JSONArray();
			for (Map.Entry<String, Set<String>> entry : entries.entrySet()) {
				dicts.put(new JSONArray().put(entry.getKey()).put(new JSONArray(entry.getValue())));
				for (String term : entry.getValue()) {
					alternatives.put(new JSONArray().put(term));
				}
			}
			reply.put(dicts).put(JSONObject.NULL).put(JSONObject.NULL).put(JSONObject.NULL);
			reply.put(new JSONArray().put(new JSONArray().put(text).put(0).put(alternatives)));
		}
		return reply;
	}

	private JSONArray examples(Map<String, String> query) {
		int from = "tr".equals(query.get("from")) ? 1 : 0;
		Locale locale = new Locale(query.get("from"));
		String phrase = query.get("phrase").toLowerCase(locale);
		JSONArray pairs = new JSONArray();
		for (String[] pair : sentences) {
			if (pair[from].toLowerCase(locale).contains(phrase)) {
				pairs.put(new JSONArray().put(pair[from]).put(pair[1 - from]));
			}
		}
		return pairs;
	}

	/** Turkish letters written in plain Latin ones. */
	private static String ascii(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			int i = "çğıöşüÇĞİÖŞÜ".indexOf(c);
			sb.append(i < 0 ? c : "cgiosuCGIOSU".charAt(i));
		}
		return sb.toString();
	}

	private static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] keyValue = pair.split("=", 2);
			query.put(keyValue[0], URLDecoder.decode(keyValue.length > 1 ? keyValue[1] : "", "UTF-8"));
		}
		return query;
	}

	private static void answer(HttpExchange exchange, JSONArray reply) throws IOException {
		byte[] body = reply.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static List<String[]> read(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				DictServer.class.getResourceAsStream(name), "UTF-8"));
		for (String line; (line = reader.readLine()) != null;) {
			if (!line.isEmpty()) {
				rows.add(line.split("\t"));
			}
		}
		reader.close();
		return rows;
	}
}
