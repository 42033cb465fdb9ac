package app.http;

public class HttpResponse {

	/**
	 * Null unless status was 200; otherwise the whole decompressed body.
	 */
	public byte[] body = null;
}
