/*
 * Callback contract that receives a result object, optionally with its url.
 */
package app.link;

public interface LinkCallback {
	public void onResult(Object adObject);
	public void onResultDetail(Object adObject, String url);
}
