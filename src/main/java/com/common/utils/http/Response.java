/*
 * Holds a request's status code, headers and body; the body starts as null.
 */
package com.common.utils.http;

import java.util.List;
import java.util.Map;

public class Response {

	public int responseCode;
	public Map<String, List<String>> responseHeader;

	public byte[] responseContent = null;
}
