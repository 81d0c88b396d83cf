/*
 * Exercises the contract detail screen against the seeded contracts. Each test opens one contract
 * and waits for it to load, then checks one part: the fields for a given state, the approver rows,
 * the no-data view, the photo, edit and delete actions, or the round trip through the opinion
 * screen. Changes on the server side are checked through server.data or by opening the contract
 * again.
 */
package com.talvalor.officeseven.activity.work.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.talvalor.officeseven.R;
import com.talvalor.officeseven.ServerTest;
import com.talvalor.officeseven.activity.mine.BigPhotoActivity;
import com.talvalor.officeseven.activity.work.approval.ApprovalOpinionActivity01;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ContractDetailTest extends ServerTest {

	/** Opens the detail as the contract and approval lists do, and waits for it to load. */
	private static ContractDetailNewActivity open(String id, String flag) throws Exception {
		// workflow_id is w plus the contract id, which matches the seed's workflow ids, and node
		// user 1 is the logged-in user.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContractDetailNewActivity.class)
				.putExtra("item_id", id).putExtra("user_id", "1").putExtra("flag", flag).putExtra("custorm_id", "")
				.putExtra("isFzr", "").putExtra("workflow_id", "w" + id).putExtra("workflow_node_userid", "1");
		ContractDetailNewActivity detail = Robolectric.buildActivity(ContractDetailNewActivity.class, intent).setup().get();
		// Relies on the screen showing a dialog while it loads; once that dialog closes, the
		// detail request has been answered.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return detail;
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static View approvalRow(Activity detail) {
		ListView list = detail.findViewById(R.id.lv_list);
		// Builds the last row fresh, with no view to recycle, so it reflects the adapter's current
		// data.
		return list.getAdapter().getView(list.getCount() - 1, null, list);
	}

	@Test
	public void pendingContractShowsItsFieldsAndTheApprovalBar() throws Exception {
		ContractDetailNewActivity detail = open("1", "0");
		// ids and shown are parallel arrays: each view must show the string at the same index,
		// with the price and the count followed by a unit.
		int[] ids = {R.id.tv_apply_name, R.id.tv_apply_time, R.id.tv_status, R.id.tv_custorm, R.id.tv_approvalper,
				R.id.tv_con_num, R.id.tv_jia_leader, R.id.tv_yi_leader, R.id.tv_qy_date, R.id.tv_com_money, R.id.tv_con_zq,
				R.id.tv_sx_date, R.id.tv_dq_date, R.id.tv_dec, R.id.tv_orderbuy_pro, R.id.tv_approval_result};
		String[] shown = {"张三", "2026-12-01", "未开票", "华东贸易", "李四", "HT-001", "王甲", "赵乙", "2026-12-02",
				"5000元", "30天", "2027-01-01", "2027-12-31", "年度采购", "3件", "等待审核"};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], text(detail, ids[i]));
		}
		// Contract 1's status must be shown in red.
		assertEquals(detail.getColor(R.color.tv_color_red), ((TextView) detail.findViewById(R.id.tv_status)).getCurrentTextColor());
		// The edit button shows because the logged-in name matches the applicant; the end of the
		// edit test covers the opposite case.
		assertTrue(detail.findViewById(R.id.ll_approval).isShown());
		assertTrue(detail.findViewById(R.id.titlebar_right_Txt).isShown());
		assertEquals("编辑", text(detail, R.id.titlebar_right_Txt));
	}

	@Test
	public void agreedContractShowsItsApprovers() throws Exception {
		// Contract 2 has examine status 1, so the result reads agreed and the approval bar stays
		// hidden.
		ContractDetailNewActivity detail = open("2", null);
		assertEquals("已回款", text(detail, R.id.tv_status));
		assertEquals("已同意", text(detail, R.id.tv_approval_result));
		assertFalse(detail.findViewById(R.id.ll_approval).isShown());
		// The single seeded approver entry appears as the list's last row.
		View row = approvalRow(detail);
		assertEquals("李四 已同意 可以 2026-12-03 09:00", text(row, R.id.tv_name) + " " + text(row, R.id.tv_result) + " "
				+ text(row, R.id.tv_content) + " " + text(row, R.id.tv_time));
	}

	@Test
	public void unknownContractShowsTheNoDataView() throws Exception {
		// Id 9 is not in the seed, so the no-data view replaces the scroll view.
		ContractDetailNewActivity detail = open("9", "0");
		assertTrue(detail.findViewById(R.id.ll_noData).isShown());
		assertFalse(detail.findViewById(R.id.view_sc).isShown());
	}

	@Test
	public void photoTapOpensItLarge() throws Exception {
		ContractDetailNewActivity detail = open("1", "0");
		// Tapping the photo must open it large with flag 1 and the served file name.
		detail.findViewById(R.id.rl_01).performClick();
		Intent big = shadowOf(detail).getNextStartedActivity();
		assertEquals(BigPhotoActivity.class.getName(), big.getComponent().getClassName());
		assertEquals("1", big.getStringExtra("flag"));
		assertEquals("p1.png", big.getStringExtra("img_url"));
	}

	@Test
	public void agreeingGoesThroughTheOpinionScreenToTheServer() throws Exception {
		ContractDetailNewActivity detail = open("1", "0");
		// Agreeing must start the opinion screen with flag 1, type 1, the workflow id and the node
		// user id, under the extra names that screen reads.
		detail.findViewById(R.id.tv_agree).performClick();
		Intent asked = shadowOf(detail).getNextStartedActivity();
		assertEquals("1 1 w1 1", asked.getStringExtra("flag") + " " + asked.getStringExtra("type") + " "
				+ asked.getStringExtra("work_id") + " " + asked.getStringExtra("work_name"));
		ApprovalOpinionActivity01 opinion = Robolectric.buildActivity(ApprovalOpinionActivity01.class, asked).setup().get();
		((EditText) opinion.findViewById(R.id.et_content)).setText("同意签约");
		opinion.findViewById(R.id.btn_submit).performClick();
		waitFor(opinion::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(opinion).getResultCode());
		// The two activities were built separately, so the opinion's OK result is handed to the
		// detail by hand; the detail must then finish with OK as well.
		shadowOf(detail).receiveResult(asked, Activity.RESULT_OK, null);
		assertTrue(detail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

		// Reopening shows that the server stored the verdict and the typed opinion as a new
		// approver row.
		ContractDetailNewActivity again = open("1", null);
		assertEquals("已同意", text(again, R.id.tv_approval_result));
		assertEquals("同意签约", text(approvalRow(again), R.id.tv_content));
	}

	@Test
	public void opinionOnAnUnknownWorkflowIsToastedAndStays() throws Exception {
		// Workflow w9 is not in the seed, so the server refuses, and the screen must toast the
		// refusal and stay open.
		Intent asked = new Intent(RuntimeEnvironment.getApplication(), ApprovalOpinionActivity01.class)
				.putExtra("flag", "0").putExtra("type", "1").putExtra("work_id", "w9").putExtra("work_name", "1");
		ApprovalOpinionActivity01 opinion = Robolectric.buildActivity(ApprovalOpinionActivity01.class, asked).setup().get();
		opinion.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "审批不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(opinion.isFinishing());
	}

	@Test
	public void editOpensTheEditScreenOfTheContractsState() throws Exception {
		// Pending contract 1 leads to EditContaractActivity02 and agreed contract 2 to
		// EditContaractActivity01; both must pass the id and user id and close the detail.
		String[][] cases = {{"1", EditContaractActivity02.class.getName()}, {"2", EditContaractActivity01.class.getName()}};
		for (String[] c : cases) {
			ContractDetailNewActivity detail = open(c[0], "0");
			detail.findViewById(R.id.titlebar_right_Txt).performClick();
			Intent edit = shadowOf(detail).getNextStartedActivity();
			assertEquals(c[1], edit.getComponent().getClassName());
			assertEquals(c[0] + " 1", edit.getStringExtra("id") + " " + edit.getStringExtra("user_id"));
			assertTrue(detail.isFinishing());
		}
		// Once the stored user name no longer matches the applicant's, the edit button must be
		// hidden.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).edit().putString("user_name", "李四").commit();
		assertFalse(open("1", "0").findViewById(R.id.titlebar_right_Txt).isShown());
	}

	@Test
	public void deletingARejectedContractAsksFirst() throws Exception {
		ContractDetailNewActivity detail = open("3", "0");
		// A second screen on the same contract stays open so that it can try a delete after the
		// first one has succeeded.
		ContractDetailNewActivity stale = open("3", "0");
		assertEquals("删除", text(detail, R.id.titlebar_right_Txt));
		detail.findViewById(R.id.titlebar_right_Txt).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定删除合同吗", text(ask.findViewById(R.id.tv_left).getRootView(), R.id.tv_title));
		// The left button cancels: the dialog closes and all three contracts remain on the server.
		ask.findViewById(R.id.tv_left).performClick();
		assertFalse(ask.isShowing());
		JSONArray contracts = server.data.getJSONArray("contracts");
		assertEquals(3, contracts.size());

		detail.findViewById(R.id.titlebar_right_Txt).performClick();
		// The right button confirms, so the contract is removed and the detail finishes.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
		waitFor(detail::isFinishing);
		assertEquals(2, contracts.size());

		// The stale screen's delete targets a contract that is already gone, so the server's error
		// is toasted and the screen stays open.
		stale.findViewById(R.id.titlebar_right_Txt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
		waitFor(() -> "合同不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(stale.isFinishing());
	}

	@Test
	public void backClosesTheDetail() throws Exception {
		ContractDetailNewActivity detail = open("1", "0");
		detail.findViewById(R.id.titlebar_left_ll).performClick();
		assertTrue(detail.isFinishing());
	}
}
