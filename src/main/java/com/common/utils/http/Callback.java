package com.common.utils.http;

import java.io.IOException;

/**
 * Result of an async request, called on the pool thread that ran it.
 */
public interface Callback
{
	void onResponse(Response response);

	void onFailure(Request request, IOException e);
}
