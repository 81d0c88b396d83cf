/*
 * Turns a list of approver entries into item_approval_detail rows, one per entry in list order.
 * The name, opinion and time come from each entry. The result text instead comes from the single
 * status string given to the constructor, so every row shows the same verdict.
 */
package com.talvalor.officeseven.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvalor.officeseven.R;
import com.talvalor.officeseven.beans.ApprovalApplyBean;

import java.util.List;

/** A row per approver: name, result (examine_status 1 agreed, else disagreed), opinion and time. */
public class ApprovalDetailAdapter extends BaseAdapter {
	private Context context;
	private List<ApprovalApplyBean> list;
	private String examineStatus;

	public ApprovalDetailAdapter(Context context, List<ApprovalApplyBean> list, String examineStatus) {
		this.context = context;
		this.list = list;
		this.examineStatus = examineStatus;
	}

	@Override
	public int getCount() {
		// The list must not be null; an empty list gives no rows.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; every text view is set again below, so no old value
		// remains.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_approval_detail, null);
		}
		ApprovalApplyBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.name);
		((TextView) convertView.findViewById(R.id.tv_result)).setText("1".equals(examineStatus) ? "已同意" : "不同意");
		((TextView) convertView.findViewById(R.id.tv_content)).setText(bean.content);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(bean.created_at);
		return convertView;
	}
}
