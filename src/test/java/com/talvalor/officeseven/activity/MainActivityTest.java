package com.talvalor.officeseven.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talvalor.officeseven.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherStartsWithTheSideMenuAttached() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup content = main.findViewById(android.R.id.content);
		SlidingMenu menu = (SlidingMenu) content.getChildAt(0);
		assertSame(menu, main.findViewById(R.id.titlebar).getParent().getParent());
		assertNotNull(menu.findViewById(R.id.ll_setting));
	}
}
