/*
 * Part of the NoHttp replacement (see NoHttp): the request methods this project uses.
 */
package com.yolanda.nohttp;

public enum RequestMethod {
	/**
	 * NoHttp's enum also has GET, PUT, DELETE and more.
	 */
	POST
}
