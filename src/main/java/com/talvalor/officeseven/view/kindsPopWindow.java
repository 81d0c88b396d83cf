/*
 * A full-width popup offering the four choices popkinds_tv_all, popkinds_tv_department,
 * popkinds_tv_worker and popkinds_tv_own from the pop_kinds layout. All four share the caller's
 * one listener, which must tell them apart by view id; showing and dismissing are left to the
 * caller.
 */
package com.talvalor.officeseven.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talvalor.officeseven.R;

public class kindsPopWindow extends PopupWindow {

	
	public kindsPopWindow(FragmentActivity context ,View.OnClickListener mClickListener) {
		super(context);
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_kinds,  null);
		view.findViewById(R.id.popkinds_tv_all).setOnClickListener(mClickListener);
		view.findViewById(R.id.popkinds_tv_department).setOnClickListener(mClickListener);
		view.findViewById(R.id.popkinds_tv_worker).setOnClickListener(mClickListener);
		view.findViewById(R.id.popkinds_tv_own).setOnClickListener(mClickListener);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//设置弹出窗口的布局大小
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable with a background drawable set lets the popup take back presses and
		// close on taps outside it.
		setFocusable(true);//设置可获取焦点
		setBackgroundDrawable(new ColorDrawable(0xb0000000));//半透明背景
	}

}
