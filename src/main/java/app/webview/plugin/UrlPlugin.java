/*
 * Plugin type with no members of its own; it uses BaseContainer's init and context.
 */
package app.webview.plugin;

import app.webview.bridge.BaseContainer;

public class UrlPlugin extends BaseContainer {
}
