/*
 * Part of the NoHttp replacement (see NoHttp): a URL and its form parameters.
 */
package com.yolanda.nohttp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Request {
	final String url;
	final RequestMethod method;
	final StringBuilder params = new StringBuilder();

	Request(String url, RequestMethod method) {
		this.url = url;
		this.method = method;
	}

	public void add(String key, String value) {
		try {
			params.append(params.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8"))
					.append('=').append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
