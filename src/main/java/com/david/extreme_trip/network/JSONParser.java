package com.david.extreme_trip.network;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls a backend script and parses its answer as one JSON object. Every method returns null when
 * the request fails or the answer is not JSON.
 */
public class JSONParser {

	static final int CONNECT_TIMEOUT = 15000;
	static final int READ_TIMEOUT = 30000;

	//SENDS THE PARAMS FORM-ENCODED IN THE BODY; EVERY CALLER'S method IS "POST"
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair p : params) {
			append(sb, p.getName(), p.getValue());
		}
		return toJSON(request(url, sb.toString()));
	}

	//POST WITH THE MAP AS FORM FIELDS
	public JSONObject performPostCall(String url, HashMap<String, String> params) {
		return toJSON(request(url, encode(params)));
	}

	//GET WITH THE MAP AS QUERY PARAMETERS
	public JSONObject performGetCall(String url, HashMap<String, String> params) {
		return toJSON(request(withQuery(url, encode(params)), null));
	}

	//PLAIN GET OF A URL THAT ANSWERS JSON
	public JSONObject getJSONFromUrl(String url) {
		return toJSON(request(url, null));
	}

	static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			append(sb, e.getKey(), e.getValue());
		}
		return sb.toString();
	}

	private static void append(StringBuilder sb, String name, String value) {
		try {
			if (sb.length() > 0) sb.append('&');
			sb.append(URLEncoder.encode(name, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String withQuery(String url, String query) {
		if (query.length() == 0) return url;
		return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
	}

	/**
	 * GET when body is null, otherwise a form-encoded POST. Returns the answer's text whatever the
	 * status code, or null when the connection fails.
	 */
	static String request(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (body != null) {
				byte[] data = body.getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream os = conn.getOutputStream();
				os.write(data);
				os.close();
			}
			int code = conn.getResponseCode();
			InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (is == null) return null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Utils.fastCopy(is, out);
			is.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e("JSONParser", "Request to " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	//TEXT BEFORE THE FIRST BRACE (E.G. A PHP NOTICE) IS SKIPPED
	private static JSONObject toJSON(String text) {
		if (text == null) return null;
		int start = text.indexOf('{');
		if (start < 0) {
			Log.e("JSON Parser", "No JSON object in: " + text);
			return null;
		}
		try {
			return new JSONObject(text.substring(start));
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e);
			return null;
		}
	}
}
