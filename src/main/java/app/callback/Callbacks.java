/*
 * Declares an empty nested Callback interface with no methods of its own.
 */
package app.callback;

public interface Callbacks {

    interface Callback {
    }
}
