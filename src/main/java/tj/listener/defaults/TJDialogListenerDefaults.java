package tj.listener.defaults;

import android.content.DialogInterface;
import android.view.View;

import com.cyvanix.framework.listener.OnTJDialogListener;

/**
 * Default bodies for OnTJDialogListener methods, each taking the listener as source; all do
 * nothing.
 */
@SuppressWarnings("unused")
public final class TJDialogListenerDefaults{
    public static void $default$onBtContinueClick(OnTJDialogListener source, View v) { }
    public static void $default$onBtCancelClick(OnTJDialogListener source, View v) { }
    public static void $default$onBtCloseClick(OnTJDialogListener source, View v) { }
    /**
     * onTJClick returns 0 unless overridden.
     */
    public static int $default$onTJClick(OnTJDialogListener source, View v) { return 0; }
    public static void $default$onDismiss(OnTJDialogListener source, DialogInterface dialog, int position) { }
    public static void $default$onShow(OnTJDialogListener source, DialogInterface dialog, int position) { }
}
