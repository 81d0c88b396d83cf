/*
 * Drives the launcher through Robolectric against the seeded server. Each test builds a fresh
 * MainActivity with launch, then checks one part: the side menu's place in the layout, the user
 * data it loads, the admin and company-dependent items, and server and network errors. Others
 * cover the screen each menu entry opens, the update check and download, the menu's public setters
 * and the kinds popup. Asynchronous results are awaited with waitFor, and the user is switched
 * with login before launching or before reopening the menu.
 */
package com.talvalor.officeseven.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talvalor.officeseven.R;
import com.talvalor.officeseven.ServerTest;
import com.talvalor.officeseven.activity.mine.EnterpriseCertificalActivity02;
import com.talvalor.officeseven.activity.mine.SettingActivity02;
import com.talvalor.officeseven.activity.setting.*;
import com.talvalor.officeseven.activity.start.OrganizationalStructureActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ServerTest {
	private MainActivity main;

	private void launch() {
		// setup runs create, start and resume and makes the window visible, so views can report
		// isShown.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private View view(int id) {
		return main.findViewById(id);
	}

	private ImageView head() {
		return (ImageView) view(R.id.img_head);
	}

	@Test
	public void launcherStartsWithTheSideMenuAttached() {
		launch();
		ViewGroup content = main.findViewById(android.R.id.content);
		SlidingMenu menu = (SlidingMenu) content.getChildAt(0);
		// The menu wraps the activity's content, so the title bar's grandparent is the SlidingMenu
		// itself.
		assertSame(menu, view(R.id.titlebar).getParent().getParent());
		assertNotNull(menu.findViewById(R.id.ll_setting));
	}

	@Test
	public void menuShowsTheUserAndCompanyFromTheServer() throws Exception {
		launch();
		// The menu's views sit in the activity's window, so one root view reaches them all.
		View menu = view(R.id.tv_name).getRootView();
		// Waits until both the company name and the avatar are shown before comparing the plainer
		// fields.
		waitFor(() -> "塔瓦科技".equals(text(menu, R.id.tv_comp)) && head().getDrawable() != null);
		assertEquals("张三", text(menu, R.id.tv_name));
		assertEquals("经理", text(menu, R.id.tv_pos));
		assertEquals("公司ID: 10", text(menu, R.id.tv_id));
	}

	@Test
	public void adminCheckShowsOrHidesTheAdminItemsAndTheDefaultAvatarFollowsSex() throws Exception {
		launch();
		waitFor(() -> view(R.id.ll_admin_setting).getVisibility() == View.VISIBLE && head().getDrawable() != null);
		assertEquals(View.VISIBLE, view(R.id.ll_com_info).getVisibility());
		// After switching to user 2, toggling the menu must reload it: the admin items hide and,
		// with no head_pic, the default avatar for sex 2 appears.
		login("2", "1");
		view(R.id.titlebar_left_ll).performClick();
		waitFor(() -> view(R.id.ll_admin_setting).getVisibility() == View.GONE
				&& shadowOf(head().getDrawable()).getCreatedFromResId() == R.drawable.woman_default);
		assertEquals(View.GONE, view(R.id.ll_com_info).getVisibility());
	}

	@Test
	public void openingTheMenuWithoutACompanyOffersToCreateOne() {
		login("1", "0");
		launch();
		// There is no waitFor here: with company status 0, the create entry and the hidden rows
		// are expected as soon as the menu opens.
		view(R.id.titlebar_left_ll).performClick();
		assertTrue(view(R.id.tv_createTeam).isShown());
		assertEquals(View.GONE, view(R.id.tv_id).getVisibility());
		assertEquals(View.GONE, view(R.id.ll_qr_code).getVisibility());
	}

	@Test
	public void serverErrorsAreToasted() throws Exception {
		// User 99 is not in the seed, so the server answers with an error message that must be
		// toasted.
		login("99", "1");
		launch();
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		// With the server stopped the request fails outright, which gives the network toast
		// instead.
		server.stop();
		launch();
		waitFor(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void eachMenuItemOpensItsScreenAndTheMenuCloses() throws Exception {
		launch();
		// Pairs each menu view id with the screen its click must start; the create-team entry and
		// the company info row both lead to CompInfoActivity.
		Object[][] items = {{R.id.img_head, PersonInfoActivity.class}, {R.id.ll_invite, InviteColleaguesActivity.class},
				{R.id.ll_sign_setting, SignSettingActivity.class}, {R.id.ll_com_info, CompInfoActivity.class},
				{R.id.ll_depart_setting, OrganizationalStructureActivity.class}, {R.id.ll_admin_setting, AdminiActivity.class},
				{R.id.ll_quanxian_setting, PermissionsActivity.class}, {R.id.tv_createTeam, CompInfoActivity.class},
				{R.id.ll_qiyerenzheng, EnterpriseCertificalActivity02.class}, {R.id.ll_help_feed, HelpActivity02.class},
				{R.id.ll_about_us, AboutUsActivity.class}, {R.id.ll_zengzhi, ValueAddedServicesActivity.class},
				{R.id.ll_setting, SettingActivity02.class}, {R.id.ll_qr_code, QRCodeActivity.class}};
		for (Object[] item : items) {
			// The menu is opened before every click, since each click is expected to close it
			// again.
			view(R.id.titlebar_left_ll).performClick();
			assertTrue(view(R.id.tv_name).isShown());
			view((Integer) item[0]).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
			if (item[1] == OrganizationalStructureActivity.class) {
				assertEquals("2", started.getStringExtra("flag"));
			}
			// Closing animates, so the test waits until the name is no longer shown.
			waitFor(() -> !view(R.id.tv_name).isShown());
		}
	}

	@Test
	public void updateCheckOffersANewerVersionAndDownloadsIt() throws Exception {
		launch();
		view(R.id.ll_update).performClick();
		// getLatestDialog keeps returning the last dialog even after it is dismissed, so later
		// waits compare against the previous dialog to detect a new one.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		View shown = offer.findViewById(R.id.ok).getRootView();
		assertEquals("修复问题", text(shown, R.id.note_tv));
		assertEquals("2.0", text(shown, R.id.version_tv));
		assertEquals("1.2M", text(shown, R.id.size_tv));
		offer.findViewById(R.id.cancel).performClick();
		assertFalse(offer.isShowing());

		view(R.id.ll_update).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != offer);
		Dialog accepted = ShadowDialog.getLatestDialog();
		accepted.findViewById(R.id.ok).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's data URI points to the downloaded file, whose bytes must equal the
		// served update.
		assertArrayEquals(UPDATE, Files.readAllBytes(new File(install.getData().getPath()).toPath()));

		// Pointing the URL at a file the server lacks makes the download fail.
		server.data.getJSONObject("version").put("url", "https://app.sample-host.example/gone.apk");
		view(R.id.ll_update).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != accepted);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));

		// A version code of 1 must count as not newer, which gives the up-to-date toast.
		server.data.getJSONObject("version").put("version_code", "1");
		view(R.id.ll_update).performClick();
		waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void publicCallsSetTheNameThePhotoAndTheCloseListener() {
		launch();
		main.slidingMenuView.setUserName("王五");
		assertEquals("王五", text(view(R.id.tv_name), R.id.tv_name));
		Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		main.slidingMenuView.setUserPhoto(bitmap);
		assertSame(bitmap, ((BitmapDrawable) head().getDrawable()).getBitmap());
		// The path overload must decode the seeded image, which is 4 pixels wide.
		main.slidingMenuView.setUserPhoto(new File(files, "avatar.png").getPath());
		assertEquals(4, ((BitmapDrawable) head().getDrawable()).getBitmap().getWidth());
		boolean[] closed = {false};
		main.slidingMenuView.setOnCloseListener(() -> closed[0] = true);
		// The listener must fire when closeMenu closes a menu that showMenu opened.
		main.slidingMenuView.showMenu();
		main.slidingMenuView.closeMenu();
		assertTrue(closed[0]);
	}

	@Test
	public void chosenKindClosesThePopupAndShowsInTheTitle() {
		launch();
		view(R.id.titlebar_right_Txt).performClick();
		PopupWindow kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(kinds.isShowing());
		// Tapping an entry must dismiss the popup and copy that entry's text into the title.
		kinds.getContentView().findViewById(R.id.popkinds_tv_worker).performClick();
		assertFalse(kinds.isShowing());
		assertEquals("员工", text(view(R.id.titlebar), R.id.titlebar_title));
	}
}
