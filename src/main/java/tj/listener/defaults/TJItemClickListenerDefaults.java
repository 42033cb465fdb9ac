/*
 * Holds static fallbacks for OnTJItemClickListener in which each richer overload delegates to a
 * simpler one on the listener.
 */
package tj.listener.defaults;

import android.view.View;

import com.cyvanix.framework.listener.OnTJItemClickListener;

@SuppressWarnings("unused")
public final class TJItemClickListenerDefaults{
    public static void onItemClick(OnTJItemClickListener source, Object o) { }

    public static void onItemClick(OnTJItemClickListener source, int position, Object o) { source.onItemClick(o); }

    /**
     * Drops the view and calls the listener's two-argument form. If that form also uses its
     * fallback, the position is dropped next.
     */
    public static void onItemClick(OnTJItemClickListener source, int position, Object o, View v) { source.onItemClick(position, o); }
}
