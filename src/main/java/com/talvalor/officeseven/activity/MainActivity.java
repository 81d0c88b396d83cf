/*
 * Builds the launcher screen: onCreate inflates the layout, wires both title-bar buttons to
 * onClick and attaches the side menu. The left button toggles the menu. The right one builds a
 * fresh kinds popup under the title bar, and the entry chosen there becomes the title.
 */
package com.talvalor.officeseven.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvalor.officeseven.R;
import com.talvalor.officeseven.application.BaseActivity;
import com.talvalor.officeseven.view.MySlidingMenuView;
import com.talvalor.officeseven.view.kindsPopWindow;

/** The launcher: a title bar with the side menu attached and the kinds filter. */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	MySlidingMenuView slidingMenuView;
	private kindsPopWindow kindsPop;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		findViewById(R.id.titlebar_left_ll).setOnClickListener(this);
		findViewById(R.id.titlebar_right_Txt).setOnClickListener(this);
		// initSlidingMenu must run before setSlidingMenu; the field is package-visible and tests
		// call the menu through it.
		slidingMenuView = new MySlidingMenuView(this);
		slidingMenuView.initSlidingMenu();
		slidingMenuView.setSlidingMenu();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			slidingMenuView.toggle();
			break;
		case R.id.titlebar_right_Txt:
			kindsPop = new kindsPopWindow(this, new View.OnClickListener() {
				@Override
				public void onClick(View kind) {
					// The listener reads the field, not a local, because the popup is assigned
					// only after this listener is built; the tapped view must be a TextView.
					kindsPop.dismiss();
					tv_title.setText(((TextView) kind).getText());
				}
			});
			kindsPop.showAsDropDown(findViewById(R.id.titlebar));
			break;
		}
	}
}
