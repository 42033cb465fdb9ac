/*
 * Adds nothing of its own; all behaviour comes from BaseContainer.
 */
package app.view;

import app.webview.bridge.BaseContainer;

public class AdContainer extends BaseContainer {
}
