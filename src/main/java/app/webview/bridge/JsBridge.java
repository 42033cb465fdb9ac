/*
 * Marker interface with no methods; the chrome client casts it to BridgeMessageParser.
 */
package app.webview.bridge;

public interface JsBridge {
}
