/*
 * Builds the popup once in the constructor, then grows it by one row per addActionItem call,
 * keeping actionItems in step with the rows in mTrack. Each row's click handler captures its
 * position and action id when the row is added. It reads the listener only at click time, so the
 * listener may be set before or after the items. show and dismiss both check isShowing first, so
 * repeated calls do nothing.
 */
package com.bravefen.customers.popupMenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravefen.customers.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A small popup list shown under a view. Each ActionItem is a row of icon and title; picking a
 * row closes the popup and then reports the row's position and the item's action id to the
 * listener. The orientation follows LinearLayout: 1 lists the rows downwards, 0 side by side.
 * No method throws, and dismiss() may be called whether or not the popup is showing.
 */
public class QuickAction {

	Context mContext;
	private final LayoutInflater inflater;
	/**
	 * Created once and reused; every show and dismiss acts on this same window.
	 */
	private final PopupWindow mWindow;
	/**
	 * The container the rows are added to; its orientation decides whether they stack or sit in a
	 * row.
	 */
	private final LinearLayout mTrack;
	private final List<ActionItem> actionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mItemClickListener;

	/**
	 * Called after the popup has closed.
	 */
	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public QuickAction(Context context, int orientation) {
		mContext = context;
		inflater = LayoutInflater.from(context);

		View rootView = inflater.inflate(R.layout.quick_action_popup, null);
		mTrack = (LinearLayout) rootView.findViewById(R.id.quickActionTracks);
		// Only HORIZONTAL (0) gives a row; any other value, such as 1 or 5, falls back to
		// VERTICAL.
		mTrack.setOrientation(orientation == LinearLayout.HORIZONTAL ? LinearLayout.HORIZONTAL
				: LinearLayout.VERTICAL);

		mWindow = new PopupWindow(context);
		mWindow.setContentView(rootView);
		mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The rounded background is the content's own; the window's stays clear. A background
		// drawable is also what lets a touch outside close the popup.
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setTouchable(true);
		// Being focusable lets the popup take key events, so the back key closes it instead of
		// reaching the screen below.
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem action) {
		// Taken before the add, so positions count from 0: the first item gets 0 and the third
		// gets 2.
		final int pos = actionItems.size();
		final int actionId = action.getActionId();
		actionItems.add(action);

		// Passing mTrack with false gives the row mTrack's layout params without attaching it;
		// addView below attaches it.
		View row = inflater.inflate(R.layout.quick_action_row, mTrack, false);
		ImageView icon = (ImageView) row.findViewById(R.id.quickActionIcon);
		TextView title = (TextView) row.findViewById(R.id.quickActionTitle);
		if (action.getIcon() != null) {
			icon.setImageDrawable(action.getIcon());
		} else {
			icon.setVisibility(View.GONE);
		}
		title.setText(action.getTitle());

		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing before the callback means a listener that calls show again finds the
				// popup closed and can reopen it.
				dismiss();
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(QuickAction.this, pos, actionId);
				}
			}
		});
		mTrack.addView(row);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	/**
	 * Shows the list under the anchor. An anchor not attached to a window (so with nothing to
	 * show against), or a popup already showing, leaves things as they are.
	 */
	public void show(View anchor) {
		if (anchor == null || anchor.getWindowToken() == null || mWindow.isShowing()) {
			return;
		}
		try {
			mWindow.showAsDropDown(anchor);
		} catch (RuntimeException e) {
			// The anchor's window went away between the check and the call.
		}
	}

	public void dismiss() {
		if (!mWindow.isShowing()) {
			return;
		}
		try {
			mWindow.dismiss();
		} catch (RuntimeException e) {
			// The window it was shown on is already gone.
		}
	}
}
