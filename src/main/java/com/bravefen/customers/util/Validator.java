/*
 * Checks whether text matches Android's built-in email address pattern, returning false when the
 * text is null.
 */
package com.bravefen.customers.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Patterns;

public class Validator {

	@TargetApi(Build.VERSION_CODES.FROYO)
	public final static boolean isValidEmail(CharSequence target) {
    	boolean isvalid = false;
		try{
			isvalid = Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
		catch(NullPointerException ex){
			
		}
		
		return isvalid;
	}
}
