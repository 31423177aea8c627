/*
 * Sends a JSON-typed POST and reads the whole reply into a String, using one charset for both the
 * body and the reply.
 */
package com.solvito.util;

import com.solvito.http.HttpDownload;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

	/**
	 * POST body (按charset编码) 到url, 返回应答文本
	 */
	public static String postGetString(String url, String body, String charset) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpDownload.getURL(url)).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setDoInput(true);
		// Only the connect timeout is set, not a read timeout.
		conn.setConnectTimeout(50000);
		conn.setRequestProperty("Content-Type", "application/json; charset=" + charset);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body.getBytes(charset));
			out.flush();
		} finally {
			out.close();
		}
		// HttpURLConnection throws an IOException here for error status codes, so the caller gets
		// an exception rather than the error body.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4 * 1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				result.write(buffer, 0, len);
			}
		} finally {
			in.close();
			conn.disconnect();
		}
		return new String(result.toByteArray(), charset);
	}
}
