/*
 * Holds static no-op fallbacks for the OnTJDialogListener callbacks, and each one takes the
 * listener as its first argument.
 */
package tj.listener.defaults;

import android.content.DialogInterface;
import android.view.View;

import com.cyvanix.framework.listener.OnTJDialogListener;

@SuppressWarnings("unused")
public final class TJDialogListenerDefaults{
    public static void onBtContinueClick(OnTJDialogListener source, View v) { }
    public static void onBtCancelClick(OnTJDialogListener source, View v) { }
    public static void onBtCloseClick(OnTJDialogListener source, View v) { }
    /**
     * The click fallback returns 0 for any view, while the other fallbacks return nothing.
     */
    public static int onTJClick(OnTJDialogListener source, View v) { return 0; }
    public static void onDismiss(OnTJDialogListener source, DialogInterface dialog, int position) { }
    public static void onShow(OnTJDialogListener source, DialogInterface dialog, int position) { }
}
