/*
 * Extends the framework's Animation, which calls applyTransformation once per frame with an
 * interpolated time from 0 to 1.
 */
package com.bravefen.customers.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the height of a view. Going up, the height runs from fromHeight to toHeight; going
 * down it runs back from toHeight to fromHeight. The height is written into the view's layout
 * parameters on every frame, so the layout around it follows.
 */
public class ResizeAnimation extends Animation {

	private final View view;
	private final int startHeight;
	private final int endHeight;

	public ResizeAnimation(View view, int fromHeight, int toHeight, boolean up) {
		this.view = view;
		if (up) {
			startHeight = fromHeight;
			endHeight = toHeight;
		} else {
			startHeight = toHeight;
			endHeight = fromHeight;
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Without layout parameters there is nothing to resize; that frame is skipped.
		if (params == null) {
			return;
		}
		// Linear between the ends, then truncated: from 100 to 300, time 0.25 gives 150 and time 1
		// gives 300.
		params.height = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
		view.setLayoutParams(params);
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
