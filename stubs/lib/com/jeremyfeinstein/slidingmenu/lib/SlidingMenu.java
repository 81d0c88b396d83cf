/*
 * Stand-in for the SlidingMenu library, which no registry serves. A FrameLayout that takes the
 * activity's content into itself, holds the menu beside it and shows or hides the menu, calling
 * the open and close listeners. Shadow, fade and touch settings are kept, not drawn.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int SLIDING_CONTENT = 1;
	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;

	public interface OnOpenListener { void onOpen(); }
	public interface OnOpenedListener { void onOpened(); }
	public interface OnCloseListener { void onClose(); }
	public interface OnClosedListener { void onClosed(); }

	private View menu;
	private int behindOffset, mode, touchModeAbove, touchModeBehind, shadowWidth, shadowDrawable;
	private boolean fadeEnabled;
	private float fadeDegree;
	private OnOpenListener openListener;
	private OnOpenedListener openedListener;
	private OnCloseListener closeListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMenu(int res) {
		menu = LayoutInflater.from(getContext()).inflate(res, this, false);
		menu.setVisibility(View.GONE);
		menu.setClickable(true);
		addView(menu);
	}

	/** Moves the activity's content under this layout, below the menu. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored here and the content always comes from android.R.id.content, as
		// the library does for SLIDING_CONTENT. For SLIDING_WINDOW, the library moves the window
		// decor's child instead.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View above = content.getChildAt(0);
		content.removeView(above);
		addView(above, 0);
		content.addView(this);
	}

	public void setBehindOffset(int offset) { behindOffset = offset; }
	public void setMode(int mode) { this.mode = mode; }
	public void setTouchModeAbove(int mode) { touchModeAbove = mode; }
	public void setTouchModeBehind(int mode) { touchModeBehind = mode; }
	public void setShadowWidth(int width) { shadowWidth = width; }
	public void setShadowDrawable(int res) { shadowDrawable = res; }
	public void setFadeEnabled(boolean enabled) { fadeEnabled = enabled; }
	public void setFadeDegree(float degree) { fadeDegree = degree; }
	public void setOnOpenListener(OnOpenListener listener) { openListener = listener; }
	public void setOnOpenedListener(OnOpenedListener listener) { openedListener = listener; }
	public void setOnCloseListener(OnCloseListener listener) { closeListener = listener; }
	public void setOnClosedListener(OnClosedListener listener) { closedListener = listener; }

	private boolean isMenuShowing() {
		return menu.getVisibility() == View.VISIBLE;
	}

	public void toggle() {
		if (isMenuShowing()) {
			closeMenu();
		} else {
			showMenu();
		}
	}

	/** Shows the menu over the content, leaving behindOffset pixels of the content at its right. */
	public void showMenu() {
		// Unlike the library, nothing slides or animates here. onOpen and onOpened run back to
		// back in one call, whereas the library calls onOpened only after the slide ends.
		if (openListener != null) openListener.onOpen();
		((LayoutParams) menu.getLayoutParams()).rightMargin = behindOffset;
		menu.setVisibility(View.VISIBLE);
		if (openedListener != null) openedListener.onOpened();
	}

	public void closeMenu() {
		if (closeListener != null) closeListener.onClose();
		menu.setVisibility(View.GONE);
		if (closedListener != null) closedListener.onClosed();
	}
}
