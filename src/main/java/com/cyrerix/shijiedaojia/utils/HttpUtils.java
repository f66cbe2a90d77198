/*
 * Sends a map as an application/x-www-form-urlencoded POST body through HttpURLConnection and
 * returns the response body as a string. Any exception returns an empty string instead. The call
 * blocks the calling thread until the response is read or a timeout fires.
 */
package com.cyrerix.shijiedaojia.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

	/**
	 * Posts params as a form to url, encoded with encode, and returns the answer's body ("" when it fails).
	 */
	public static String submitPostData(String strUrlPath, Map<String, String> params, String encode) {
		try {
			StringBuilder body = new StringBuilder();
			// Values are URL-encoded, keys are appended as they are, and a null value becomes
			// empty: {a=1, b=x y} gives "a=1&b=x+y" in the map's iteration order.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(entry.getKey()).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), encode));
			}
			// Content-Length uses the byte count in the given charset, not the character count.
			byte[] data = body.toString().getBytes(encode);
			HttpURLConnection conn = (HttpURLConnection) new URL(strUrlPath).openConnection();
			// Timeouts are 5 s to connect and 10 s to read, in milliseconds.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Copies the response in chunks of up to 1024 bytes until read returns -1 at end of
			// stream.
			while ((len = in.read(buffer)) != -1) {
				result.write(buffer, 0, len);
			}
			in.close();
			// The response is decoded with the same charset used for the request.
			return new String(result.toByteArray(), encode);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
