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
 * It is a dialog creation for checking the internet connection 
 * available or not in the devices.
 * 
 * @see {android.app.Dialog,android.graphics.Typeface,android.view.View,android.view.View.OnClickListener,android.view.WindowManager,android.widget.Button,android.widget.TextView}
 *
 */
public class InternetCheckAlert extends Dialog implements View.OnClickListener {

	View v = null;
	public Button btnTryagain, btnSetting;
	Context mContext;
	private OnClickInternetCheckButtonListenerHandler onClickInternetCheckButtonListenerHandler;
	
	/**
     * Interface for Button click event.
     */
	public interface OnClickInternetCheckButtonListenerHandler {
		/**
		 * Yes is sent for the setting button and No for the try again button.
		 */
		void onClickButtonListenerYes(long lValue);
		void onClickButtonListenerNo(long lValue);
	}
	
	/**
	 * Constructor for initializing the values to the variables. Also it sets
	 * the font to the texts and buttons of the dialog.
	 * @see {android.content.Context}
	 * @param 
	 * context
	 *        {@link android.content.Context}:The values like activity, same as a 
	 *        content of  resource,interacting with a theme. 
	 */
	public InternetCheckAlert(Context context,OnClickInternetCheckButtonListenerHandler onClickInternetCheckButtonListenerHandler) {
		super(context);
		mContext = context;
		this.onClickInternetCheckButtonListenerHandler = onClickInternetCheckButtonListenerHandler;
		// This must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.internetcheck_customdialog);
		
		// The width is set to match the parent so the dialog spans the screen. The height is left
		// as the window gives it.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT; 
		
		// The changed parameters take effect on the window only once they are written back here.
		this.getWindow().setAttributes(params); 
				
		v = getWindow().getDecorView();
		v.setBackgroundResource(android.R.color.transparent);

		btnTryagain = (Button) findViewById(R.id.btnTryagain);
		btnSetting = (Button) findViewById(R.id.btnSetting);
		btnTryagain.setOnClickListener(this);
		btnSetting.setOnClickListener(this);
		// One font is applied to the title, the message and both buttons.
		Typeface fontRegular = Typeface.createFromAsset(context.getAssets(),"fonts/HelveticaNeue.ttf");
		TextView dialogTitle = (TextView) findViewById(R.id.dialogTitle);
		TextView dialogMessage = (TextView) findViewById(R.id.bellowunderline);
		dialogTitle.setTypeface(fontRegular);
		dialogMessage.setTypeface(fontRegular);
		btnTryagain.setTypeface(fontRegular);
		btnSetting.setTypeface(fontRegular);
	}
	
	/**
	 * this method is responsible for setting the event 
	 * in onclick event of the setting and try again button.
	 * 
	 * Both buttons dismiss the dialog; the setting button 
	 * calls onClickButtonListenerYes and the try again button 
	 * calls onClickButtonListenerNo of the handler.
	 */
	@Override
	public void onClick(View v) {
		// Both buttons dismiss before calling the handler, so the handler must be non-null. The
		// argument passed is always 0.
		if (v == btnSetting) {
			this.dismiss();
			//Any value is given here for Setting Button
			onClickInternetCheckButtonListenerHandler.onClickButtonListenerYes(0);
		} else if (v == btnTryagain) {
			this.dismiss();
			//Any value is given here for Try again Button
			onClickInternetCheckButtonListenerHandler.onClickButtonListenerNo(0);
		}
	}
}
