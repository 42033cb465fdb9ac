/*
 * Base callback whose confirm and cancel hooks do nothing until overridden.
 */
package app.dialog;

public class DialogCallback {

    public void onConfirm() {}
    public void onCancel() {}
}
