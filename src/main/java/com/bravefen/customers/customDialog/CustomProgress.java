package com.bravefen.customers.customDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.bravefen.customers.app.R;

/**
 * For progress dialog in all the screen
 * 
 * @see{android.app.Dialog, android.content.DialogInterface}
 *
 */
public class CustomProgress extends Dialog {
	
	/**
	 * The last progress dialog created by the builder
	 */
	public static Dialog lastDialog = null; 
    /**
     * Builder.create() passes R.style.customProgress as the theme.
     */
    public CustomProgress(Context context, int theme) {
        super(context, theme);
    }

   /**
    * It is called by the android framework when a touch 
    * happens on the shown dialog; it dismisses the dialog.
    */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// This dismisses the touched dialog itself. Returning false without calling super keeps
    	// the touch from every view, so any touch only closes the dialog.
    	dismiss();
    	return false;
    }
    public static class Builder {
        private Context context;
        private String title;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        public Builder setContentView(View v) {
                this.contentView = v;
                return this;
        }
        /**
        * Creates the progress dialog with the custom theme and the given title message
        */
        public CustomProgress create() {
            // A title must be set before create(). An empty title leaves the layout's own text in
            // titleMessage.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CustomProgress dialog = new CustomProgress(context,
                    R.style.customProgress);
            View layout = inflater.inflate(R.layout.customprogress, null);
            dialog.addContentView(layout, new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                    AbsListView.LayoutParams.FILL_PARENT));
            TextView titletext=(TextView)layout.findViewById(R.id.titleMessage);
            if(!title.equals(""))
            	titletext.setText(title);
            // set the screen content from a layout resource
            dialog.setContentView(layout);
            // The new dialog is kept in the static field as the last one built.
            lastDialog = dialog;
            return dialog;
        }
    }
}
