package app.view;

import app.widget.BaseContainer;

/**
 * Adds no behavior of its own to BaseContainer.
 */
public class AdContainer extends BaseContainer {
}
