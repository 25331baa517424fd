/*
 * A full-width, frameless two-button dialog built from the customize_dialog layout. The
 * constructor finds the views, sets the font and makes this instance the click listener of both
 * buttons. Callers set the title, message and setCondition, then call show. The handler given at
 * construction learns which button was pressed through the stored id. Clicks are matched by
 * reference, so a view other than the two buttons does nothing.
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
 * A yes/no question. setCondition gives the id reported back and the two button texts; the
 * Yes button calls onClickListenerYes(id) and the No button onClickListenerNo(id), each after
 * the dialog is dismissed.
 *
 * @see {android.app.Dialog,android.view.View.OnClickListener}
 */
public class CustomizeDialog extends Dialog implements View.OnClickListener {

	View v = null;
	TextView mTitle = null;
	TextView mMessage = null;
	/**
	 * Read at click time, so calling setCondition after show still changes the id that is
	 * reported.
	 */
	long condition;
	Button btnYes, btnNo;

	Context mContext;
	/**
	 * May be null; a click then only dismisses the dialog.
	 */
	private OnClickListenerHandler onClickListenerHandler;

	/**
	 * Both methods get the id given to setCondition (0 when it was not called).
	 */
	public interface OnClickListenerHandler {
		void onClickListenerYes(long id);
		void onClickListenerNo(long id);
	}

	public CustomizeDialog(Context context, OnClickListenerHandler onClickListenerHandler) {
		super(context);
		mContext = context;
		this.onClickListenerHandler = onClickListenerHandler;
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customize_dialog);

		// MATCH_PARENT makes the window span the screen width; the height keeps the window's own
		// setting.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);

		// A transparent decor view lets the layout's own background show without the default
		// dialog frame.
		v = getWindow().getDecorView();
		v.setBackgroundResource(android.R.color.transparent);

		mTitle = (TextView) findViewById(R.id.dialogTitle);
		mMessage = (TextView) findViewById(R.id.dialogMessage);
		btnYes = (Button) findViewById(R.id.btnYes);
		btnNo = (Button) findViewById(R.id.btnNo);

		btnYes.setOnClickListener(this);
		btnNo.setOnClickListener(this);

		// Each dialog built loads the font from assets again.
		Typeface fontRegular = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue.ttf");
		mTitle.setTypeface(fontRegular);
		mMessage.setTypeface(fontRegular);
		btnYes.setTypeface(fontRegular);
		btnNo.setTypeface(fontRegular);
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the handler runs, so the handler may open another
		// screen or dialog.
		if (v == btnYes) {
			this.dismiss();
			if (onClickListenerHandler != null) {
				onClickListenerHandler.onClickListenerYes(condition);
			}
		} else if (v == btnNo) {
			this.dismiss();
			if (onClickListenerHandler != null) {
				onClickListenerHandler.onClickListenerNo(condition);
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
		// titleId must name a string resource reachable from the dialog's context, or getString
		// throws Resources.NotFoundException.
		mTitle.setText(mContext.getResources().getString(titleId));
	}

	/**
	 * Can be called before or after show; a null message leaves the text blank.
	 */
	public void setMessage(String message) {
		mMessage.setText(message);
	}

	/**
	 * The id handed to the handler, and the texts of the Yes and No buttons.
	 */
	public void setCondition(long condition, String yesText, String noText) {
		// Both button texts are replaced every time, so a null yesText or noText leaves that
		// button blank. Without this call the layout's own button texts stay.
		this.condition = condition;
		btnYes.setText(yesText);
		btnNo.setText(noText);
	}
}
