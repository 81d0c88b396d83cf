/*
 * Shows a certification agreement in which the applicant's name and ID number, received as intent
 * extras, are underlined and coloured blue. initData builds finalStr from the fixed prefix, name,
 * label, ID number and agreement text. changeText then finds the name and ID by adding up the
 * lengths of those same pieces, so initData must run before initView. Tapping the title-bar back
 * area closes the screen.
 */
package com.talvalor.officeseven.activity.mine;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvalor.officeseven.R;
import com.talvalor.officeseven.application.BaseActivity;
import com.talvalor.officeseven.util.ActivityUtil;

public class CertAgreementActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_title;
	private LinearLayout ll_goback;
	String name="";
	String IDCard="";
	String prefix="        本企业同意并授权申请人";
	String idCardLabel="(身份证号)";
	String agreement="作为本企业的账号运营者，在在点考勤完成对本企业的认证。"
			+ " 账号运营者有权对在点考勤上申请和认证的本企业及成员进行维护和运营，包括但不限于维护基本资料、上传组织架构、增加、删除和管理通讯录人员，以及申请服务等。";
	String finalStr="";
	private TextView tv_01,tv_02;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cert_agreement);
		initData();
		initView();
		initEvent();
	}

	private void initView() {		
		doTitle();
		tv_01 = (TextView) findViewById(R.id.tv_01);
		changeText();
	}
	
	private void doTitle(){
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("在点考勤认证协议");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	private void initData() {
		name = getIntent().getStringExtra("name");
		IDCard = getIntent().getStringExtra("IDCard");
		// Both extras must be present, because changeText calls length() on name and IDCard.
		finalStr = prefix + name + idCardLabel + IDCard + agreement;
	}

	private void initEvent() {
		// ll_goback is only assigned in doTitle, so this needs initView to have run first.
		ll_goback.setOnClickListener(this);
	}
	
	private void changeText(){
		// Example: the prefix is 8 spaces plus 11 characters, so nameStart is 19. A 2-character
		// name gives nameEnd 21, idStart 27 after the 6-character label, and idEnd 45 for an
		// 18-digit ID.
		int nameStart = prefix.length();
		int nameEnd = (nameStart + name.length());	
		
		// the ID card number follows the name and its label
		int idStart = nameEnd + idCardLabel.length();
				
		int idEnd = (idStart + IDCard.length());
		
		SpannableString spannableStr = new SpannableString(finalStr);
		spannableStr.setSpan(new UnderlineSpan(),
				nameStart, nameEnd, 0);
		// Each range gets its own span object, because calling setSpan again with an attached span
		// moves it instead of adding a second one.
		spannableStr.setSpan(new UnderlineSpan(),
				idStart,idEnd, 0);
		spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_color_blue)), nameStart,
				nameEnd, 0);
		spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_color_blue)), idStart,
				idEnd, 0);
		tv_01.setText(spannableStr);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			// 返回按钮
			ActivityUtil.finish(CertAgreementActivity.this);
			break;
		}
	}

}
