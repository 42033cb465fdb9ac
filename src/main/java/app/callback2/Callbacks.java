package app.callback2;

public interface Callbacks {

    /**
     * Marker type with no methods.
     */
    interface Callback {
    }
}
