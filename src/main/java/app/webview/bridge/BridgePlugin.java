/*
 * BaseContainer subclass with no members of its own.
 */
package app.webview.bridge;

public class BridgePlugin extends BaseContainer {
}
