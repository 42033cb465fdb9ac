package com.lib.page.back;

/**
 * A page that handles the back key itself; the owner is the screen that passed the key on.
 */
public interface BackPressHandler {
	void handleBackResult(Owner owner);

	/**
	 * This has no methods; it only identifies the owner.
	 */
	interface Owner {
	}
}
