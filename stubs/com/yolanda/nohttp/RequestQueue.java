/*
 * Part of the NoHttp replacement (see NoHttp): runs each request on its own thread and hands
 * the answer, or the failure, to the main thread.
 */
package com.yolanda.nohttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestQueue {

	public void add(final int what, final Request request, final OnResponseListener listener) {
		// A new thread for each request, unlike NoHttp's queue, which runs requests on a fixed
		// pool of worker threads.
		new Thread() {
			public void run() {
				Logger.d(what + " " + request.method + " " + request.url);
				try {
					final String response = execute(request);
					Logger.d(what + " answered " + response);
					NoHttp.sMainHandler.post(new Runnable() {
						public void run() {
							listener.onSucceed(what, response);
						}
					});
				} catch (final IOException e) {
					Logger.d(what + " failed " + e);
					NoHttp.sMainHandler.post(new Runnable() {
						public void run() {
							listener.onFailed(what, e);
						}
					});
				}
			}
		}.start();
	}

	private static String execute(Request request) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setRequestMethod(request.method.name());
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(request.params.toString().getBytes("UTF-8"));
		}
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode() + " from " + request.url);
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = conn.getInputStream()) {
			byte[] buf = new byte[4096];
			for (int len; (len = in.read(buf)) > 0; ) {
				body.write(buf, 0, len);
			}
		}
		return body.toString("UTF-8");
	}
}
