package com.cyvanix.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.LayoutRes;

import com.cyvanix.framework.listener.OnTJDialogListener;

/**
 * Dialog showing one layout without a title. Its continue button (id fw_dialog_win_bt_continue)
 * closes it and tells the listener; the views whose ids onInitClick returns report their clicks to
 * the listener's onTJClick.
 */
public abstract class TJDialog extends Dialog {
	private Handler baseHandler = new Handler(Looper.getMainLooper());
	private OnTJDialogListener onTJDialogListener;

	public TJDialog(Context context, @LayoutRes int layoutId) {
		super(context);
		// Must come before setContentView, because window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		setContentView(view);
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// Looked up by name, so a layout without this id still works. An id of 0 means the app
		// defines none.
		int continueId = context.getResources().getIdentifier("fw_dialog_win_bt_continue", "id", context.getPackageName());
		View continueButton = continueId == 0 ? null : view.findViewById(continueId);
		if (continueButton != null) {
			continueButton.setOnClickListener(v -> {
				// The dialog is dismissed before the listener runs.
				dismiss();
				if (onTJDialogListener != null) {
					onTJDialogListener.onBtContinueClick(v);
				}
			});
		}
		// Called from the constructor, before subclass field initializers have run. The continue
		// button is already wired here, and onInitClick runs after this.
		onInitView(view);
		int[] ids = onInitClick();
		if (ids != null) {
			for (int id : ids) {
				// Every id must be in the layout, or findViewById returns null here and this line
				// throws.
				view.findViewById(id).setOnClickListener(v -> {
					if (onTJDialogListener != null) {
						onTJDialogListener.onTJClick(v);
					}
				});
			}
		}
	}

	public abstract void onInitView(View view);

	/**
	 * Ids of the views whose clicks go to the listener's onTJClick; null for none.
	 */
	public abstract int[] onInitClick();

	/**
	 * Main-thread handler for the dialog's updates; null once the dialog is destroyed.
	 */
	public Handler getBaseHandler() {
		return baseHandler;
	}

	public void setOnTJDialogListener(OnTJDialogListener listener) {
		onTJDialogListener = listener;
	}

	/**
	 * Drops pending updates and closes the dialog for good.
	 */
	public void destroy() {
		// The null check lets destroy be called again without touching a cleared handler.
		if (baseHandler != null) {
			baseHandler.removeCallbacksAndMessages(null);
			baseHandler = null;
		}
		if (isShowing()) {
			super.dismiss();
		}
	}
}
