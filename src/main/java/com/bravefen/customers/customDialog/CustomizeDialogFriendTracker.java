/*
 * Shows a title-less dialog on a transparent window background with three buttons: cancel, enter
 * manually and select contact. Each button dismisses the dialog first. Enter manually then reports
 * 1 and select contact reports 2 to the handler given to the constructor, while cancel reports
 * nothing. The setTitle overrides write into the layout's own title view, which the constructor
 * looks up.
 */
package com.bravefen.customers.customDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bravefen.customers.app.R;

/**
 * It is a dialog for choosing whether a friend is entered manually
 * or selected from the contacts
 * 
 *@see{android.app.Dialog,android.view.View,android.view.View.OnClickListener,android.widget.Button,android.widget.TextView}
 */
public class CustomizeDialogFriendTracker extends Dialog implements View.OnClickListener{

	View v=null;                           
	TextView mTitle = null; 
	long condition;
	Button btnEnterManually,btnSelectContact,btnCancel;
	
	Context mContext;
	private OnClickListenerHandlerFriendTracker onClickListenerHandlerFriendTracker;

	/**
	 * The handler is called from the enter-manually and select-contact clicks, so it must be
	 * non-null for those buttons to work.
	 */
	public CustomizeDialogFriendTracker(Context context,OnClickListenerHandlerFriendTracker onClickListenerHandlerFriendTracker) {
		super(context);
		this.onClickListenerHandlerFriendTracker = onClickListenerHandlerFriendTracker;
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.customizedialogfriendtracker);
		
		// Clearing the decor view's background leaves only the inflated layout's own background
		// visible.
		v=getWindow ().getDecorView();  
		v.setBackgroundResource(android.R.color.transparent);
			    	
	    mTitle = (TextView) findViewById(R.id.dialogTitle);
	    
	    btnCancel = (Button) findViewById (R.id.btnCancel);
	    btnEnterManually = (Button)findViewById(R.id.btnEnterManually);
	    btnSelectContact = (Button)findViewById(R.id.btnSelectContact);
	    
	    btnCancel.setOnClickListener(this);
	    btnEnterManually.setOnClickListener(this);
	    btnSelectContact.setOnClickListener(this);
	}
	/**
	 * The clicked view can match at most one button, so only one branch runs per click.
	 */
	@Override
	public void onClick(View v) {
		if (v == btnCancel) {
			this.dismiss();
		}
		if(v == btnEnterManually) {
			this.dismiss();
			//condition 1 for Manual button
			onClickListenerHandlerFriendTracker.onClickListenerYes(1);
		}
		if(v == btnSelectContact) {
			this.dismiss();
			//condition 2 for Select Contact button
			onClickListenerHandlerFriendTracker.onClickListenerYes(2);
		}
		
	}
	
	@Override
	public void setTitle(CharSequence title){
		super.setTitle(title);
		mTitle.setText(title);
	}
	@Override
	public void setTitle(int titleId){
		super.setTitle(titleId);
		mTitle.setText(mContext.getResources().getString(titleId));
	}
	
	public interface OnClickListenerHandlerFriendTracker {
	    void onClickListenerYes(long lValue);
	}
}
