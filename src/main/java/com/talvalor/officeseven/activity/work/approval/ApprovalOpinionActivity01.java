/*
 * Collects an approver's written opinion and posts it to the examine endpoint, together with the
 * current user and company from preferences and the workflow details from the intent. The caller
 * supplies the work_id, work_name, flag and type extras; this screen adds only the text. A success
 * answer finishes with RESULT_OK so the caller can react. A server refusal or a network failure is
 * toasted and leaves the screen open for another try.
 */
package com.talvalor.officeseven.activity.work.approval;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talvalor.officeseven.R;
import com.talvalor.officeseven.application.BaseActivity;
import com.talvalor.officeseven.util.ActivityUtil;
import com.talvalor.officeseven.util.JsonUtil;
import com.talvalor.officeseven.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/** The approver's opinion: flag 1 agrees, 0 disagrees; submitting sends it to the workflow. */
public class ApprovalOpinionActivity01 extends BaseActivity implements View.OnClickListener {
	private EditText et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval_opinion);
		((TextView) findViewById(R.id.titlebar_title)).setText("审批意见");
		// Back finishes with no result set, so the caller sees RESULT_CANCELED.
		View goback = findViewById(R.id.titlebar_left_ll);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.btn_submit:
			submit();
			break;
		}
	}

	private void submit() {
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// The extra names differ from the request's: work_id is sent as workflow_id and work_name
		// as workflow_node_userid.
		params.put("workflow_id", getIntent().getStringExtra("work_id"));
		params.put("workflow_node_userid", getIntent().getStringExtra("work_name"));
		params.put("flag", getIntent().getStringExtra("flag"));
		params.put("type", getIntent().getStringExtra("type"));
		// The text is sent as typed, even when empty.
		params.put("content", et_content.getText().toString());
		new AsyncHttpClient().post("https://app.workhub.example/apis/workflow/examine", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(obj)) {
						// The result must be set before finish for the caller to receive it.
						setResult(RESULT_OK);
						ActivityUtil.finish(ApprovalOpinionActivity01.this);
					} else {
						JsonUtil.toastWrongMsg(ApprovalOpinionActivity01.this, obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(ApprovalOpinionActivity01.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
