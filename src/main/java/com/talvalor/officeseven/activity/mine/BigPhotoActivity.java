/*
 * Shows one image picked from the intent extras and closes when the container layout is tapped.
 * Flag "0" selects one of four bundled certificate example drawables by type. Flag "1" loads
 * img_url, appended to a fixed base address, through Picasso. The image is loaded last in
 * onCreate, once the extras and views are ready.
 */
package com.talvalor.officeseven.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.talvalor.officeseven.R;
import com.talvalor.officeseven.application.BaseActivity;
import com.talvalor.officeseven.util.ActivityUtil;

public class BigPhotoActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout ll;
	public ImageView img;
	String flag = "";
	String type = "";
	String img_url = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_photo);
		// Intent extras must be read before showPhoto, which picks the image from them. initView must
		// run before initEvent so that ll is set.
		initData();
		initView();
		initEvent();
		showPhoto();
	}
	
	private void initData() {
		flag = this.getIntent().getStringExtra("flag");
		type = this.getIntent().getStringExtra("type");
		img_url = this.getIntent().getStringExtra("img_url");
	}

	private void initView() {
		ll = (LinearLayout) findViewById(R.id.ll);
		img = (ImageView) findViewById(R.id.img);
	}

	private void initEvent() {
		ll.setOnClickListener(this);
	}

	/**
	 * The constant is compared first, so a missing extra (null) matches no branch instead of
	 * throwing. Any other flag, or flag "0" with a type outside "0" to "3", leaves the ImageView
	 * as the layout set it.
	 */
	private void showPhoto() {
		if ("0".equals(flag)) {
			if ("0".equals(type)) {
				img.setImageResource(R.drawable.comp_cert_example01);
			} else if ("1".equals(type)) {
				img.setImageResource(R.drawable.comp_cert_example02);
			} else if ("2".equals(type)) {
				img.setImageResource(R.drawable.comp_cert_example03);
			} else if ("3".equals(type)) {
				img.setImageResource(R.drawable.comp_cert_example04);
			}
		} else if ("1".equals(flag)) {
			Picasso.with(this).load("https://app.example/" + img_url).into(img);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll:
			ActivityUtil.finish(this);
			break;
		}
	}
	
	
}
