/*
 * Shows one CRM contract, fetched by the id it was launched with. On creation it reads the intent
 * extras, binds the views and sends one GET request. The JSON reply fills the labels, up to three
 * attachment thumbnails and the approver list. The reply's examine_status sets the shared field
 * type, and type decides what the title-bar action does: open one of two edit screens or ask to
 * delete. When flag is "0", an agree/disagree bar opens ApprovalOpinionActivity01 with request
 * code 200. A RESULT_OK coming back from it is passed on to this screen's caller before this
 * screen closes.
 */
package com.talvalor.officeseven.activity.work.contract;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;
import com.talvalor.officeseven.R;
import com.talvalor.officeseven.activity.mine.BigPhotoActivity;
import com.talvalor.officeseven.activity.work.approval.ApprovalOpinionActivity01;
import com.talvalor.officeseven.adapter.ApprovalDetailAdapter;
import com.talvalor.officeseven.application.BaseActivity;
import com.talvalor.officeseven.beans.ApprovalApplyBean;
import com.talvalor.officeseven.util.ActivityUtil;
import com.talvalor.officeseven.util.JsonUtil;
import com.talvalor.officeseven.util.SharedPrefUtil;
import com.talvalor.officeseven.view.mListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the title bar and the three thumbnail containers; the agree,
 * disagree and dialog buttons use anonymous listeners instead.
 */
public class ContractDetailNewActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private TextView titlebar_right_Txt;
    private LinearLayout ly_goback;

    private ImageCircleView img_head;
    private TextView apply_name;
    private TextView tv_apply_time;
    private ScrollView view_sc;
    private LinearLayout ll_noData;

    private TextView tv_status;
    private TextView tv_custorm;
    private TextView tv_approvalper;
    private TextView tv_con_num;
    private TextView tv_jia_leader;
    private TextView tv_yi_leader;
    private TextView tv_qy_date;
    private TextView tv_com_money;
    private TextView tv_con_zq;
    private TextView tv_sx_date;
    private TextView tv_dq_date;
    private TextView tv_dec;
    private TextView tv_orderbuy_pro;

    private ImageView img_01;
    private ImageView img_02;
    private ImageView img_03;
    private RelativeLayout rl_01;
    private RelativeLayout rl_02;
    private RelativeLayout rl_03;

    //审批结果
    private TextView tv_approval_result;
    /**
     * Approver rows; an adapter is attached only when examine_status is "1" or "2", so a pending
     * contract shows no rows here.
     */
    private mListView lv_list;
    ApprovalDetailAdapter adapter;
    /**
     * Replaced outright by the list parsed from result.users on a successful load, so this empty
     * list only exists until then.
     */
    private List<ApprovalApplyBean> mlist = new ArrayList<ApprovalApplyBean>();
    private LinearLayout ll_approval;

    // 参数
    String id = "";
    String custorm_id = "";
    String work_user_id = "";
    /**
     * work_id and work_name are filled only when the intent carries a non-empty flag, and they are
     * forwarded unchanged to the approval opinion screen.
     */
    String work_id = "";
    String work_name = "";
    /**
     * Comes from the launching intent; "0" is the only value that shows the agree/disagree bar.
     */
    String flag = "";
    /**
     * Set to "0", "1" or "2" from examine_status in loadData. It stays "" before the reply arrives
     * or for any other status, and then a title-bar click matches no branch and does nothing.
     */
    String type = "";
    /**
     * "3" hides the title-bar action after every successful load, whatever the examine status is.
     */
    String isFzr = "";

    /**
     * Relative paths exactly as the server returned them, without the host prefix used for
     * Picasso; while empty, tapping a thumbnail does nothing.
     */
    String photo1 = "";
    String photo2 = "";
    String photo3 = "";

    /**
     * initData must run before initView, because initView reads flag to set the approval bar's
     * visibility. loadData runs last because it sends id and its callback writes into the views
     * bound by initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_detail_new);


        initData();
        initView();
        loadData();
    }

    /**
     * getStringExtra returns null for absent keys, so id, flag and work_user_id may be null.
     * TextUtils.isEmpty treats null and "" alike, so the workflow extras are read only when flag
     * is present and non-empty.
     */
    private void initData() {
        id = getIntent().getStringExtra("item_id");
        work_user_id = getIntent().getStringExtra("user_id");
        flag = getIntent().getStringExtra("flag");
        custorm_id = getIntent().getExtras().getString("custorm_id");
        isFzr = getIntent().getExtras().getString("isFzr");
        if (!TextUtils.isEmpty(flag)) {
            work_id = getIntent().getStringExtra("workflow_id");
            work_name = getIntent().getStringExtra("workflow_node_userid");
        }
    }

    /**
     * Binds every view once and wires the listeners; no data is shown until the loadData callback
     * fills the views.
     */
    private void initView() {
        // 标题栏
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("合同详情");
        titlebar_right_Txt = (TextView) findViewById(R.id.titlebar_right_Txt);


        img_head = (ImageCircleView) findViewById(R.id.img_icon);
        apply_name = (TextView) findViewById(R.id.tv_apply_name);
        tv_apply_time = (TextView) findViewById(R.id.tv_apply_time);
        view_sc = (ScrollView) findViewById(R.id.view_sc);
        ll_noData = (LinearLayout) findViewById(R.id.ll_noData);

        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_custorm = (TextView) findViewById(R.id.tv_custorm);
        tv_approvalper = (TextView) findViewById(R.id.tv_approvalper);
        tv_con_num = (TextView) findViewById(R.id.tv_con_num);
        tv_jia_leader = (TextView) findViewById(R.id.tv_jia_leader);
        tv_yi_leader = (TextView) findViewById(R.id.tv_yi_leader);
        tv_qy_date = (TextView) findViewById(R.id.tv_qy_date);
        tv_com_money = (TextView) findViewById(R.id.tv_com_money);
        tv_con_zq = (TextView) findViewById(R.id.tv_con_zq);
        tv_sx_date = (TextView) findViewById(R.id.tv_sx_date);
        tv_dq_date = (TextView) findViewById(R.id.tv_dq_date);
        tv_dec = (TextView) findViewById(R.id.tv_dec);
        tv_orderbuy_pro = (TextView) findViewById(R.id.tv_orderbuy_pro);
        tv_approval_result = (TextView) findViewById(R.id.tv_approval_result);

        titlebar_right_Txt.setOnClickListener(this);
        ly_goback.setOnClickListener(this);

        img_01 = (ImageView) findViewById(R.id.img_01);
        img_02 = (ImageView) findViewById(R.id.img_02);
        img_03 = (ImageView) findViewById(R.id.img_03);

        rl_01 = (RelativeLayout) findViewById(R.id.rl_01);
        rl_02 = (RelativeLayout) findViewById(R.id.rl_02);
        rl_03 = (RelativeLayout) findViewById(R.id.rl_03);
        rl_01.setOnClickListener(this);
        rl_02.setOnClickListener(this);
        rl_03.setOnClickListener(this);

        lv_list = (mListView) findViewById(R.id.lv_list);
        ll_approval = (LinearLayout) findViewById(R.id.ll_approval);

        // Agree sends flag "1" and disagree sends flag "0", both with type "1". Request code 200
        // is the one onActivityResult checks to detect that the opinion screen returned.
        findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ContractDetailNewActivity.this,
                        ApprovalOpinionActivity01.class);
                intent.putExtra("flag", "1");
                intent.putExtra("type", "1");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_name);
                startActivityForResult(intent, 200);
            }
        });
        findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ContractDetailNewActivity.this,
                        ApprovalOpinionActivity01.class);
                intent.putExtra("flag", "0");
                intent.putExtra("type", "1");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_name);
                startActivityForResult(intent, 200);
            }
        });

        // The first visibility depends on flag alone. For example, flag "0" with examine_status
        // "1" leaves the bar visible, because loadData only ever shows it on success and never
        // hides it; it is hidden only when the server reports failure.
        if ("0".equals(flag)) {
            ll_approval.setVisibility(View.VISIBLE);
        } else {
            ll_approval.setVisibility(View.GONE);
        }

    }

    /**
     * Sends the stored company id and the contract id. Both callbacks dismiss the progress dialog
     * first, so it closes even when parsing later throws.
     */
    private void loadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String url = "https://app.workhub.example/apis/crm/contract/contract-detail";
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("id", id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    // Android's org.json getString throws for a missing key. Any such exception
                    // jumps to the catch, so views filled before it keep their new values and the
                    // remaining ones keep their layout defaults.
                    JSONObject obj = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(obj)) {
                        JSONObject result = obj.getJSONObject("result");
                        JSONObject contract = result.getJSONObject("contract");
                        // Each field is written only when it is non-empty, so a blank value leaves
                        // whatever text the layout already holds.
                        if (!"".equals(contract.getString("head_pic"))) {
                            // head_pic is a relative path; it is prefixed with the server root
                            // before Picasso loads it into the circular view.
                            Picasso.with(ContractDetailNewActivity.this).load("https://app.workhub.example/" + contract.getString("head_pic")).into(img_head);
                        }
                        if (!"".equals(contract.getString("apply_name"))) {
                            apply_name.setText(contract.getString("apply_name"));
                        }
                        if (!"".equals(contract.getString("created_at"))) {
                            tv_apply_time.setText(contract.getString("created_at"));
                        }

                        // 状态 1.未开票，2.已开票，3.已回款,4.已作废
                        String status = contract.getString("status");
                        if ("1".equals(status)) {
                            tv_status.setText("未开票");
                            tv_status.setTextColor(getResources().getColor(R.color.tv_color_red));
                        } else if ("2".equals(status)) {
                            tv_status.setText("已开票");
                            tv_status.setTextColor(getResources().getColor(R.color.tv_color_red));
                        } else if ("3".equals(status)) {
                            tv_status.setText("已回款");
                            tv_status.setTextColor(getResources().getColor(R.color.tv_color_green));
                        } else if ("4".equals(status)) {
                            tv_status.setText("已作废");
                            tv_status.setTextColor(getResources().getColor(R.color.tv_color_03));
                        }
                        if (!"".equals(contract.getString("custorm_name"))) {
                            tv_custorm.setText(contract.getString("custorm_name"));
                        }
                        if (!"".equals(contract.getString("examine_names"))) {
                            tv_approvalper.setText(contract.getString("examine_names"));// 审核人
                        }
                        if (!"".equals(contract.getString("contract_code"))) {
                            tv_con_num.setText(contract.getString("contract_code"));// 合同编号
                        }
                        if (!"".equals(contract.getString("username"))) {
                            tv_jia_leader.setText(contract.getString("username"));// 甲方负责人
                        }
                        if (!"".equals(contract.getString("name"))) {
                            tv_yi_leader.setText(contract.getString("name"));// 乙方负责人
                        }
                        if (!"".equals(contract.getString("due_time"))) {
                            tv_qy_date.setText(contract.getString("due_time"));// 签约日期
                        }
                        if (!"".equals(contract.getString("price"))) {
                            tv_com_money.setText(contract.getString("price") + "元");// 合同金额
                        }
                        if (!"".equals(contract.getString("bill_time"))) {
                            tv_con_zq.setText(contract.getString("bill_time"));// 合同账期
                        }
                        if (!"".equals(contract.getString("start_date"))) {
                            tv_sx_date.setText(contract.getString("start_date"));// 生效日期
                        }
                        if (!"".equals(contract.getString("end_date"))) {
                            tv_dq_date.setText(contract.getString("end_date"));// 到期日期
                        }
                        if (!"".equals(contract.getString("description"))) {
                            tv_dec.setText(contract.getString("description"));// 合同描述
                        }
                        // num is read from result rather than from contract, and it is written
                        // even when empty, always followed by the unit suffix.
                        tv_orderbuy_pro.setText(result.getString("num") + "件");// 相关产品

                        // Each container is only ever made visible by its own check; nothing here
                        // hides rl_02 or rl_03.
                        if (!"".equals(contract.getString("photo1"))) {
                            rl_01.setVisibility(View.VISIBLE);
                            Picasso.with(ContractDetailNewActivity.this).load("https://app.workhub.example/" + contract.getString("photo1")).into(img_01);
                        }
                        if (!"".equals(contract.getString("photo2"))) {
                            rl_02.setVisibility(View.VISIBLE);
                            Picasso.with(ContractDetailNewActivity.this).load("https://app.workhub.example/" + contract.getString("photo2")).into(img_02);
                        }
                        if (!"".equals(contract.getString("photo3"))) {
                            rl_03.setVisibility(View.VISIBLE);
                            Picasso.with(ContractDetailNewActivity.this).load("https://app.workhub.example/" + contract.getString("photo3")).into(img_03);
                        }

                        // Only rl_01 is hidden when all three photos are empty, so rl_02 and rl_03
                        // keep whatever visibility they already had.
                        if ("".equals(contract.getString("photo1")) && "".equals(contract.getString("photo2")) && "".equals(contract.getString("photo3"))) {
                            rl_01.setVisibility(View.GONE);
                        }

                        // Stored raw for onClick, which passes them to BigPhotoActivity without
                        // the host prefix.
                        photo1 = contract.getString("photo1");
                        photo2 = contract.getString("photo2");
                        photo3 = contract.getString("photo3");

                        // fastjson turns the users array into beans; the adapter below receives
                        // this list together with the examine status string.
                        mlist = JSON.parseArray(result.getString("users"), ApprovalApplyBean.class);
                        // 审核状态
                        // 0.待审核,1.已同意,2.不同意
                        if ("0".equals(contract.getString("examine_status"))) {
                            tv_approval_result.setText("等待审核");
                            tv_approval_result.setTextColor(getResources().getColor(R.color.tv_color_03));
                            if ("0".equals(flag)) {
                                findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
                                findViewById(R.id.v).setVisibility(View.VISIBLE);
                            }
                            if (contract.getString("apply_name").equals(SharedPrefUtil.getUserName())) {
                                titlebar_right_Txt.setVisibility(View.VISIBLE);
                            }
                            titlebar_right_Txt.setText("编辑");
                            type = "0";
                        } else if ("1".equals(contract.getString("examine_status"))) {
                            tv_approval_result.setText("已同意");
                            tv_approval_result.setTextColor(getResources().getColor(R.color.green));
                            titlebar_right_Txt.setVisibility(View.VISIBLE);
                            titlebar_right_Txt.setText("编辑");
                            adapter = new ApprovalDetailAdapter(ContractDetailNewActivity.this, mlist, contract.getString("examine_status"));
                            lv_list.setAdapter(adapter);
                            type = "1";
                        } else if ("2".equals(contract.getString("examine_status"))) {
                            tv_approval_result.setText("不同意");
                            tv_approval_result.setTextColor(getResources().getColor(R.color.red));
                            titlebar_right_Txt.setVisibility(View.VISIBLE);
                            titlebar_right_Txt.setText("删除");
                            adapter = new ApprovalDetailAdapter(ContractDetailNewActivity.this, mlist, contract.getString("examine_status"));
                            lv_list.setAdapter(adapter);
                            type = "2";
                        }

                        // Final visibility rule. isFzr "3" always hides the action. Otherwise it
                        // is shown when type is not "0" or the applicant is the current user. This
                        // branch never hides the action, so a VISIBLE set earlier stays. Example:
                        // type "0" with a different user keeps whatever visibility the layout gave
                        // it.
                        if ("3".equals(isFzr)) {
                            titlebar_right_Txt.setVisibility(View.GONE);
                        } else if (!"0".equals(type) || contract.getString("apply_name").equals(SharedPrefUtil.getUserName())) {
                            titlebar_right_Txt.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // The server reported failure, so the details and the approval bar are
                        // replaced by the no-data view.
                        view_sc.setVisibility(View.GONE);
                        ll_approval.setVisibility(View.GONE);
                        ll_noData.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                Toast.makeText(ContractDetailNewActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                try {
                    new JSONObject(new String(responseBody));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the current user, company and contract id. On success the screen closes through
     * ActivityUtil.finish; otherwise JsonUtil shows the server's message in a toast.
     */
    private void deleteData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String url = "https://app.workhub.example/apis/crm/contract/delete-contract";
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("id", id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject obj = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(obj)) {
                        ActivityUtil.finish(ContractDetailNewActivity.this);
                    } else {
                        JsonUtil.toastWrongMsg(ContractDetailNewActivity.this, obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                Toast.makeText(ContractDetailNewActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                try {
                    new JSONObject(new String(responseBody));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a confirmation dialog from dialog_del. The left button only cancels. The right button
     * starts deleteData and then cancels the dialog; the request keeps running after the dialog is
     * gone.
     */
    private void dialogDelete() {
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button tv_left = (Button) view.findViewById(R.id.tv_left);
        Button tv_right = (Button) view.findViewById(R.id.tv_right);
        tv_title.setText("确定删除合同吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        tv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteData();
                dialog.cancel();
            }
        });
    }

    /**
     * A new Intent is built on every click, but it is used only by the branches that set a target
     * class.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.rl_01:
                // Before loadData succeeds the photo fields are "", so these taps are ignored.
                if (!TextUtils.isEmpty(photo1)) {
                    intent.setClass(ContractDetailNewActivity.this, BigPhotoActivity.class);
                    intent.putExtra("img_url", photo1);
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                }
                break;
            case R.id.rl_02:
                if (!TextUtils.isEmpty(photo2)) {
                    intent.setClass(ContractDetailNewActivity.this, BigPhotoActivity.class);
                    intent.putExtra("img_url", photo2);
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                }
                break;
            case R.id.rl_03:
                if (!TextUtils.isEmpty(photo3)) {
                    intent.setClass(ContractDetailNewActivity.this, BigPhotoActivity.class);
                    intent.putExtra("img_url", photo3);
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                }
                break;
            case R.id.titlebar_left_ll:
                finish();
                break;
            case R.id.titlebar_right_Txt:
                // type "0" opens EditContaractActivity02 and "1" opens EditContaractActivity01,
                // both with the contract id and the launch user_id. finish() then removes this
                // screen, so going back from the editor skips the old details.
                if ("0".equals(type)) {
                    intent.putExtra("id", id);
                    intent.putExtra("user_id", work_user_id);
                    intent.setClass(ContractDetailNewActivity.this, EditContaractActivity02.class);
                    startActivity(intent);
                    finish();
                } else if ("2".equals(type)) {
                    // Rejected contracts cannot be edited from here; the action asks before
                    // deleting.
                    dialogDelete();
                } else if ("1".equals(type)) {
                    intent.putExtra("id", id);
                    intent.putExtra("user_id", work_user_id);
                    intent.setClass(ContractDetailNewActivity.this, EditContaractActivity01.class);
                    startActivity(intent);
                    finish();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Reacts only to request 200 ending with RESULT_OK. It sets RESULT_OK on itself before
     * closing, so the screen that opened this one also receives RESULT_OK after an approval
     * decision.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    setResult(RESULT_OK);
                    ActivityUtil.finish(ContractDetailNewActivity.this);
                    break;
            }
        }
    }

}
