/*
 * A full-width, frameless dialog with a single button, built from the customize_dialog_ok layout.
 * The constructor finds the title, message and OK button, sets their font and makes this instance
 * the button's click listener. Callers fill in the title and message and show the dialog. The
 * handler passed at construction learns only that OK was pressed, with fixed arguments.
 */
package com.bravefen.customers.customDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bravefen.customers.app.R;

/**
 * A message with one OK button. OK dismisses the dialog and then calls the handler with
 * (true, 1); closing it with Back calls nothing.
 *
 * @see {android.app.Dialog,android.view.View.OnClickListener}
 */
public class CustomizeDialogOk extends Dialog implements View.OnClickListener {

	/** The id every OK press reports. */
	private static final long OK_ID = 1;

	View v = null;
	TextView mTitle = null;
	TextView mMessage = null;
	Button btnOk;

	Context mContext;
	/**
	 * May be null; OK then only dismisses the dialog.
	 */
	private OnSuccessOkDialogHandler onSuccessOkDialogHandler;

	public interface OnSuccessOkDialogHandler {
		void onSuccessMessage(Boolean isSuccess, long id);
	}

	public CustomizeDialogOk(Context context, OnSuccessOkDialogHandler onSuccessOkDialogHandler) {
		super(context);
		mContext = context;
		this.onSuccessOkDialogHandler = onSuccessOkDialogHandler;
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customize_dialog_ok);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);

		// Clearing the decor view's background removes the default dialog frame around the layout.
		v = getWindow().getDecorView();
		v.setBackgroundResource(android.R.color.transparent);

		mTitle = (TextView) findViewById(R.id.dialogTitle);
		mMessage = (TextView) findViewById(R.id.dialogMessage);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);

		Typeface fontRegular = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue.ttf");
		mTitle.setTypeface(fontRegular);
		mMessage.setTypeface(fontRegular);
		btnOk.setTypeface(fontRegular);
	}

	@Override
	public void onClick(View v) {
		// Compared by reference, so only the OK button reaches the handler.
		if (v == btnOk) {
			// Dismissed first, so the handler may finish the activity or open another screen.
			this.dismiss();
			if (onSuccessOkDialogHandler != null) {
				onSuccessOkDialogHandler.onSuccessMessage(true, OK_ID);
			}
		}
	}

	/**
	 * The window title is hidden by FEATURE_NO_TITLE, so both overloads also write the text into
	 * mTitle.
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		mTitle.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		// titleId must name a string resource of the dialog's context, or getString throws
		// Resources.NotFoundException.
		mTitle.setText(mContext.getResources().getString(titleId));
	}

	public void setMessage(String message) {
		// Takes plain text; a null message leaves the text view blank.
		mMessage.setText(message);
	}
}
