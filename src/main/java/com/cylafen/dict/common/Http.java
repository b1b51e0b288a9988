/*
 * Issues a blocking GET and returns the whole reply body as one string, decoded as UTF-8 whatever
 * charset the server names. encode escapes single query values for the URLs that Translate and
 * ExampleService build.
 */
package com.cylafen.dict.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Plain HTTP GET for the translation and example servers.
 */
public class Http {

	public static String encode(String value) throws IOException {
		return URLEncoder.encode(value, "UTF-8");
	}

	/**
	 * The body of the reply; a status other than 200 throws.
	 */
	public static String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// The status is checked before the body is read, so an error reply never reaches
			// getInputStream; a 404, for example, becomes IOException "HTTP 404".
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			// Runs on success and on the thrown status alike, releasing the connection either way.
			connection.disconnect();
		}
	}
}
