/*
 * Content always goes in at child index 0 and the menu is added after it, so the menu draws on
 * top, with menuShowing deciding its visibility.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for SlidingMenu of the SlidingMenu library: a layout holding the screen's content and,
 * beside it, a menu (the "behind" view). Nothing slides: the menu is laid over the content,
 * leaving the behind offset of the content uncovered on the right, and is shown or hidden at
 * once by showMenu(), showContent() and toggle(); it is GONE while closed. Touch mode, shadow,
 * scroll scale and fade are kept but play no part, as no finger drags this menu.
 */
public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private View content;
	private View menu;
	private boolean menuShowing;
	private boolean slidingEnabled = true;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private float behindScrollScale;
	private float fadeDegree;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** Puts the screen's content under the menu, in place of any earlier content. */
	public void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		addView(view, 0, params);
	}

	public View getContent() {
		return content;
	}

	/** Sets the menu shown over the content when the menu is open. */
	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.rightMargin = behindOffset;
		view.setVisibility(menuShowing ? View.VISIBLE : View.GONE);
		addView(view, params);
	}

	public View getMenu() {
		return menu;
	}

	public void showMenu() {
		menuShowing = true;
		if (menu != null) {
			menu.setVisibility(View.VISIBLE);
			menu.bringToFront();
		}
	}

	public void showContent() {
		menuShowing = false;
		if (menu != null) {
			menu.setVisibility(View.GONE);
		}
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public boolean isSlidingEnabled() {
		return slidingEnabled;
	}

	/**
	 * Any int is stored as given, whereas the library throws IllegalStateException for a mode
	 * other than the three TOUCHMODE constants.
	 */
	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public int getTouchModeAbove() {
		return touchModeAbove;
	}

	/** How much of the content stays uncovered on the right while the menu is open. */
	public void setBehindOffset(int pixels) {
		behindOffset = pixels;
		if (menu != null) {
			LayoutParams params = (LayoutParams) menu.getLayoutParams();
			params.rightMargin = pixels;
			menu.setLayoutParams(params);
		}
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset((int) getContext().getResources().getDimension(resId));
	}

	public int getBehindOffset() {
		return behindOffset;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = (int) getContext().getResources().getDimension(resId);
	}

	public int getShadowWidth() {
		return shadowWidth;
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getContext().getResources().getDrawable(resId);
	}

	public Drawable getShadowDrawable() {
		return shadowDrawable;
	}

	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}

	public float getBehindScrollScale() {
		return behindScrollScale;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public float getFadeDegree() {
		return fadeDegree;
	}
}
