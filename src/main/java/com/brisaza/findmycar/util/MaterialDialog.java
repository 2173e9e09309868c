/*
 * Builds a plain Dialog around one inflated layout and exposes setters that write straight into
 * its title, message, content frame and two buttons. The setters change the same views the dialog
 * already holds, so they work before or after show. A click runs only the listener that was given,
 * so a listener that should close the dialog must call dismiss itself.
 */
package com.brisaza.findmycar.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brisaza.findmycar.R;

/**
 * A titled dialog with a message or a custom content view and up to two buttons. A button shows
 * only once its text is set.
 */
public class MaterialDialog {
	private Dialog dialog;
	private TextView title;
	private TextView message;
	private FrameLayout content;
	private Button positive;
	private Button negative;

	public MaterialDialog(Context context) {
		this(context, true);
	}

	public MaterialDialog(Context context, boolean cancelable) {
		dialog = new Dialog(context);
		// Must come before setContentView, which Android enforces; the layout's own title view
		// takes the place of the window's title bar.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(R.layout.view_material_dialog, null);
		title = (TextView) view.findViewById(R.id.title);
		message = (TextView) view.findViewById(R.id.message);
		content = (FrameLayout) view.findViewById(R.id.content);
		positive = (Button) view.findViewById(R.id.btn_positive);
		negative = (Button) view.findViewById(R.id.btn_negative);
		dialog.setContentView(view);
		dialog.setCancelable(cancelable);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setTitleColor(int color) {
		title.setTextColor(color);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	public void setContentView(View view) {
		// Clears any earlier custom view so the frame holds one child at a time.
		content.removeAllViews();
		content.addView(view);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		setButton(positive, text, listener);
	}

	public void setPositiveButtonTextColor(int color) {
		positive.setTextColor(color);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		setButton(negative, text, listener);
	}

	public void setNegativeButtonTextColor(int color) {
		negative.setTextColor(color);
	}

	/**
	 * Setting the text alone does not show the button; this method makes it visible, so a button
	 * that is never set stays as the layout defines it.
	 */
	private void setButton(Button button, String text, View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		dialog.setOnDismissListener(listener);
	}

	public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
		dialog.setOnKeyListener(listener);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
