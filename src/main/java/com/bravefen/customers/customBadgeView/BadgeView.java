/*
 * Gives a plain TextView its badge look entirely in code, in the constructor: background shape,
 * text style and padding. Only the single-Context constructor exists, so the view is created in
 * code rather than inflated from XML.
 */
package com.bravefen.customers.customBadgeView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A small count badge: white bold text on a red rounded background.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		// Sizes are in dp and are multiplied by density. At density 2.0 this gives a 16 px corner
		// radius, 10 px side padding and 2 px top and bottom padding.
		float density = context.getResources().getDisplayMetrics().density;

		GradientDrawable background = new GradientDrawable();
		background.setShape(GradientDrawable.RECTANGLE);
		background.setCornerRadius(8 * density);
		background.setColor(Color.RED);
		setBackgroundDrawable(background);

		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		setGravity(Gravity.CENTER);
		// The int cast truncates, so at density 0.75 the vertical padding becomes 0 px and the
		// side padding 3 px.
		int horizontal = (int) (5 * density);
		int vertical = (int) (1 * density);
		setPadding(horizontal, vertical, horizontal, vertical);
	}
}
