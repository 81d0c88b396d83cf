/*
 * Builds a left-side sliding drawer over the host activity, fills it with the signed-in user's
 * name, job, company and avatar from the server, and hides admin-only rows for users the server
 * does not report as admins. Taps on its rows open other screens or start an update check. The
 * constructor starts the user-info and admin requests at once; callers then call initSlidingMenu
 * to create the menu and setSlidingMenu to bind its views, because every response handler and
 * click writes into view fields that only setSlidingMenu fills. Each opening re-runs both
 * requests, and server results are also stored through SharedPrefUtil for later reads.
 */
package com.talvalor.officeseven.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;
import com.talvalor.officeseven.R;
import com.talvalor.officeseven.activity.message.UpdateManager02;
import com.talvalor.officeseven.activity.mine.EnterpriseCertificalActivity02;
import com.talvalor.officeseven.activity.mine.SettingActivity02;
import com.talvalor.officeseven.activity.setting.AboutUsActivity;
import com.talvalor.officeseven.activity.setting.AdminiActivity;
import com.talvalor.officeseven.activity.setting.CompInfoActivity;
import com.talvalor.officeseven.activity.setting.HelpActivity02;
import com.talvalor.officeseven.activity.setting.InviteColleaguesActivity;
import com.talvalor.officeseven.activity.setting.PermissionsActivity;
import com.talvalor.officeseven.activity.setting.PersonInfoActivity;
import com.talvalor.officeseven.activity.setting.QRCodeActivity;
import com.talvalor.officeseven.activity.setting.SignSettingActivity;
import com.talvalor.officeseven.activity.setting.ValueAddedServicesActivity;
import com.talvalor.officeseven.activity.start.OrganizationalStructureActivity;
import com.talvalor.officeseven.util.ActivityUtil;
import com.talvalor.officeseven.util.JsonUtil;
import com.talvalor.officeseven.util.MathUtil;
import com.talvalor.officeseven.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the click listener for every clickable row; onClick tells them apart by view id.
 */
public class MySlidingMenuView implements View.OnClickListener{
	private Activity activity;
	int screenWidth;
	private SlidingMenu menu;
	/**
	 * Aliases of img_head and tv_name, assigned in setSlidingMenu; setUserPhoto and setUserName
	 * write through them, so those setters need setSlidingMenu to have run.
	 */
	private ImageView ivUserPhoto;
	private TextView tvUserName;
	
	private ImageView img_bg;
	public  ImageCircleView img_head;
	private TextView tv_name,tv_pos,tv_comp,tv_id;
	
	/**
	 * Shown only while the stored company status is "0"; it then replaces the company ID, company
	 * name and QR-code row.
	 */
	private TextView tv_createTeam;

	/**
	 * The first six rows are toggled by loadIsAdmin; the rest stay visible and only carry click
	 * handling.
	 */
	LinearLayout ll_com_info,ll_depart_setting,ll_sign_setting,ll_admin_setting,ll_quanxian_setting,
	ll_help_feed,ll_about_us,ll_update,ll_zengzhi,ll_invite,ll_setting,ll_qiyerenzheng;
	private LinearLayout ll_qr_code;
	
	ViewGroup.LayoutParams para;

	/**
	 * Both requests start before any view exists; their callbacks arrive later and write into the
	 * view fields, so initSlidingMenu and setSlidingMenu are expected to follow straight after
	 * construction.
	 */
	public MySlidingMenuView(Activity activity) {
		this.activity = activity;
		screenWidth = MathUtil.getPhonePX(activity);
		loadUserInfo();
		loadIsAdmin();
	}
	/** 初始化滑动侧边栏*/
	public void initSlidingMenu() {
		menu = new SlidingMenu(activity);
		menu.setMenu(R.layout.person_center);// 滑动布局
		// SLIDING_CONTENT wraps only the activity's content view rather than the whole window.
		menu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
		
		// 获取屏幕宽度
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		// Evaluated as (width * 1) / 5 in integer math: a 1080 px wide screen leaves 216 px of
		// content visible beside the open drawer, and 1081 px also gives 216.
		menu.setBehindOffset(width * 1/5);// 预留屏幕距离,阴影显示部分的宽度
		
		menu.setMode(SlidingMenu.LEFT);// 设置滑动方向
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);// 设置内容区域触摸模式,边缘可滑动
		menu.setTouchModeBehind(SlidingMenu.TOUCHMODE_MARGIN);// 设置背景区域触摸模式

		// 设置侧边栏阴影效果
		menu.setShadowWidth(1);
		menu.setShadowDrawable(R.drawable.slidingmenu_shadow);
		menu.setFadeEnabled(true);// 设置滑动时的渐变效果
		menu.setFadeDegree(0.35f);// 设置渐变程度

		menu.setFocusable(true);
		// setOnOpenedListener below replaces this listener, which would drop both the refresh and
		// the visibility toggling done here.
		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			
			@Override
			public void onOpened() {
				// The requests are asynchronous; the toggling below uses the company status
				// already stored, not anything these requests return.
				refreshMenu();
				// Calling equals on the literal sends a null status to the else branch, so only
				// the exact value "0" hides the company details.
				if("0".equals(SharedPrefUtil.getCompStatus())){
					tv_createTeam.setVisibility(View.VISIBLE);
					tv_id.setVisibility(View.GONE);
					ll_qr_code.setVisibility(View.GONE);
					tv_comp.setVisibility(View.GONE);
				}else{
					tv_createTeam.setVisibility(View.GONE);
					tv_id.setVisibility(View.VISIBLE);
					ll_qr_code.setVisibility(View.VISIBLE);
					tv_comp.setVisibility(View.VISIBLE);
					
				}
			}
		});
	}
	
	/**
	 * Must run after initSlidingMenu, since it searches the menu created there; img_bg and the
	 * text views get no click handling.
	 */
	public void setSlidingMenu(){
		ll_com_info = (LinearLayout)menu.findViewById(R.id.ll_com_info);
		ll_qiyerenzheng= (LinearLayout)menu.findViewById(R.id.ll_qiyerenzheng);
		ll_depart_setting = (LinearLayout)menu.findViewById(R.id.ll_depart_setting);
		ll_sign_setting = (LinearLayout)menu.findViewById(R.id.ll_sign_setting);
		ll_admin_setting = (LinearLayout)menu.findViewById(R.id.ll_admin_setting);
		ll_quanxian_setting = (LinearLayout)menu.findViewById(R.id.ll_quanxian_setting);
		ll_help_feed = (LinearLayout)menu.findViewById(R.id.ll_help_feed);
		ll_about_us = (LinearLayout)menu.findViewById(R.id.ll_about_us);
		ll_update = (LinearLayout)menu.findViewById(R.id.ll_update);
		ll_zengzhi = (LinearLayout)menu.findViewById(R.id.ll_zengzhi);
		ll_invite = (LinearLayout)menu.findViewById(R.id.ll_invite);
		ll_setting = (LinearLayout)menu.findViewById(R.id.ll_setting);
		
		ll_com_info.setOnClickListener(this);
		ll_qiyerenzheng.setOnClickListener(this);
		ll_depart_setting.setOnClickListener(this);
		ll_sign_setting.setOnClickListener(this);
		ll_admin_setting.setOnClickListener(this);
		ll_quanxian_setting.setOnClickListener(this);
		ll_help_feed.setOnClickListener(this);
		ll_about_us.setOnClickListener(this);
		ll_update.setOnClickListener(this);
		ll_zengzhi.setOnClickListener(this);
		ll_invite.setOnClickListener(this);
		ll_setting.setOnClickListener(this);
		
		img_bg = (ImageView)menu.findViewById(R.id.img_bg);
		img_head = (ImageCircleView)menu.findViewById(R.id.img_head);
		img_head.setOnClickListener(this);
		ivUserPhoto = img_head;
		tv_name  = (TextView)menu.findViewById(R.id.tv_name);
		tvUserName = tv_name;
		tv_pos = (TextView)menu.findViewById(R.id.tv_pos);
		tv_comp = (TextView)menu.findViewById(R.id.tv_comp);
		tv_id =(TextView)menu.findViewById(R.id.tv_id);
		
		tv_createTeam = (TextView) menu.findViewById(R.id.tv_createTeam);
		tv_createTeam.setOnClickListener(this);
		ll_qr_code=(LinearLayout) menu.findViewById(R.id.ll_qr_code);
		ll_qr_code.setOnClickListener(this);
		
	}
	public SlidingMenu getSlidingMenu() {
		return menu;
	}

	/** 设置头像 */
	public void setUserPhoto(Bitmap bitmap) {
		ivUserPhoto.setImageBitmap(bitmap);
	}

	/** 设置头像 */
	public void setUserPhoto(String path) {
		if (!TextUtils.isEmpty(path)) {
			ivUserPhoto.setImageBitmap(BitmapFactory.decodeFile(path));
		}
	}

	/** 设置用户名 */
	public void setUserName(String name) {
		tvUserName.setText(name);
	}

	/** 侧边栏开关 */
	public void toggle() {
		menu.toggle();
	}
	
	/** 展开侧边栏*/
	public void showMenu(){
		menu.showMenu();
		loadUserInfo();
	}
	
    // 检测用户是否管理员
	private void loadIsAdmin() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String url = "https://app.sample-host.example/apis/common/is-admin";
		params.put("userid", SharedPrefUtil.getUserID());
		params.put("companyid", SharedPrefUtil.getCompID());
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(obj)) {
						// result is read as a string and parsed again, which works whether the
						// server sends a nested object or an encoded string.
						JSONObject o = new JSONObject(obj.getString("result"));
						SharedPrefUtil.setAdmin( o.getString("is_admin"));
						if ("1".equals(o.getString("is_admin"))) {
							if("0".equals(SharedPrefUtil.getCompStatus())){
								ll_com_info.setVisibility(View.GONE);
							}else{
								ll_com_info.setVisibility(View.VISIBLE);
							}
							ll_qiyerenzheng.setVisibility(View.VISIBLE);
							ll_depart_setting.setVisibility(View.VISIBLE);
							ll_sign_setting.setVisibility(View.VISIBLE);
							ll_admin_setting.setVisibility(View.VISIBLE);
							ll_quanxian_setting.setVisibility(View.VISIBLE);
						} else {
							ll_com_info.setVisibility(View.GONE);
							ll_qiyerenzheng.setVisibility(View.GONE);
							ll_depart_setting.setVisibility(View.GONE);
							ll_sign_setting.setVisibility(View.GONE);
							ll_admin_setting.setVisibility(View.GONE);
							ll_quanxian_setting.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
			}
		});

	}
	
	public void refreshMenu(){
		loadUserInfo();
		loadIsAdmin();
	}
	/** 关闭侧边栏*/
	public void closeMenu(){
		menu.closeMenu();
	}
	
	/**
	 * These setters delegate to the menu, so they need initSlidingMenu to have run first.
	 */
	public void setOnOpenListener(SlidingMenu.OnOpenListener onOpenListener){
		menu.setOnOpenListener(onOpenListener); 
	}
	public void setOnOpenedListener(SlidingMenu.OnOpenedListener onOpenedListener){
		menu.setOnOpenedListener(onOpenedListener);
	}
	public void setOnCloseListener(SlidingMenu.OnCloseListener onCloseListener){
		menu.setOnCloseListener(onCloseListener);
	}
	public void setOnClosedListener(SlidingMenu.OnClosedListener onClosedListener){
		menu.setOnClosedListener(onClosedListener);
	}
	
	/**
	 * Fetches the profile with a 25-second timeout, fills the header, stores sex and avatar
	 * address, then chains loadCompInfo.
	 */
	private void loadUserInfo(){
		//从服务端加载基本信息
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25 * 1000);
		RequestParams params = new RequestParams();
		String url = "https://app.sample-host.example/apis/user/view";
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(obj)) {
						JSONObject o = new JSONObject(obj.getString("result"));
						
						// getString returns the text "null" for a JSON null, so both checks are
						// needed to keep the existing label when the field is absent.
						if(!TextUtils.isEmpty(o.getString("job")) && !"null".equals(o.getString("job"))){
							tv_pos.setText(o.getString("job"));
						}
						
						if(!TextUtils.isEmpty(o.getString("name")) && !"null".equals(o.getString("name"))){
							tv_name.setText(o.getString("name"));
						}
						
						if(!TextUtils.isEmpty(o.getString("company_id")) && !"null".equals(o.getString("company_id"))) {
							tv_id.setText("公司ID: " + o.getString("company_id"));
						}
						
						// The company name comes from preferences, filled by an earlier
						// loadCompInfo; loadCompInfo overwrites it once its own reply arrives.
						if(!TextUtils.isEmpty(SharedPrefUtil.getCompName()) && !"null".equals(SharedPrefUtil.getCompName())){
							tv_comp.setText(SharedPrefUtil.getCompName());
						}
						SharedPrefUtil.setSex(o.getString("sex"));
						// The host prefix is stored even when head_pic is empty, which the
						// comparison below relies on.
						SharedPrefUtil.setHeadPic("https://app.sample-host.example/" + o.getString("head_pic"));
						
						// 无头像时按性别显示默认头像
						if ("https://app.sample-host.example/".equals(SharedPrefUtil.getHeadPic())) {
							if ("1".equals(SharedPrefUtil.getSex())) {
								img_head.setImageResource(R.drawable.man_default);
							} else if ("2".equals(SharedPrefUtil.getSex())) {
								img_head.setImageResource(R.drawable.woman_default);
							}
						} else {
							// Tagging the Picasso request with the user id lets it be paused or
							// cancelled by that tag.
							Picasso.with(activity).load(SharedPrefUtil.getHeadPic()).tag(SharedPrefUtil.getUserID()).into(img_head);
						}
						loadCompInfo(o.getString("company_id"));
					} else {
						// A non-success reply is passed to JsonUtil.toastWrongMsg and the company
						// lookup is skipped.
						JsonUtil.toastWrongMsg(activity, obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				toast("请检查网络");
			}
		});
	}
	
	/**
	 * Looks up the company by the stored company id, shows its shot_name and saves it so the next
	 * loadUserInfo can show the name before this reply.
	 */
	private void loadCompInfo(String compID){
		AsyncHttpClient client = new AsyncHttpClient();
		// 封装请求参数
		RequestParams params = new RequestParams();
		String url = "https://app.sample-host.example/apis/company-info/index";
		params.put("id", SharedPrefUtil.getCompID());
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(obj)) {
						JSONObject o = new JSONObject(obj.getString("result"));
						tv_comp.setText(o.getString("shot_name"));
						SharedPrefUtil.setCompName(o.getString("shot_name"));
						
					} else {
						JsonUtil.toastWrongMsg(activity, obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				toast("请检查网络");
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.img_head:
			ActivityUtil.startActivity(activity, PersonInfoActivity.class);
			closeMenus();
			break;
		case R.id.ll_invite:
			ActivityUtil.startActivity(activity, InviteColleaguesActivity.class);
			closeMenus();
			break;
		case R.id.ll_sign_setting:
			ActivityUtil.startActivity(activity, SignSettingActivity.class);
			closeMenus();
			break;
		case R.id.ll_com_info:
			ActivityUtil.startActivity(activity, CompInfoActivity.class);
			closeMenus();
			break;
		case R.id.ll_depart_setting:
			intent.setClass(activity, OrganizationalStructureActivity.class);
			// The organisation screen receives flag "2" to set which mode it opens in.
			intent.putExtra("flag","2");
			activity.startActivity(intent);
			closeMenus();
			break;
		case R.id.ll_admin_setting:
			ActivityUtil.startActivity(activity, AdminiActivity.class);
			closeMenus();
			break;
		case R.id.ll_quanxian_setting:
			ActivityUtil.startActivity(activity, PermissionsActivity.class);
			closeMenus();
			break;
		// Creating a team opens the same company-info screen as the admin row.
		case R.id.tv_createTeam:
			ActivityUtil.startActivity(activity, CompInfoActivity.class);
			closeMenus();
			break;
		case R.id.ll_qiyerenzheng:
			intent.setClass(activity, EnterpriseCertificalActivity02.class);
			activity.startActivity(intent);
			closeMenus();
			break;
		case R.id.ll_help_feed:
			intent.setClass(activity, HelpActivity02.class);
			activity.startActivity(intent);
			closeMenus();
			break;
		case R.id.ll_about_us:
			ActivityUtil.startActivity(activity, AboutUsActivity.class);
			closeMenus();
			break;
		case R.id.ll_update:
			// The update check is asynchronous, so the menu starts closing before its result or
			// dialog appears.
			checkUpdate02();
			closeMenus();
			break;
		case R.id.ll_zengzhi:
			ActivityUtil.startActivity(activity,ValueAddedServicesActivity.class);
			closeMenus();
			break;
		case R.id.ll_setting:
			ActivityUtil.startActivity(activity,SettingActivity02.class);
			closeMenus();
			break;
		case R.id.ll_qr_code:
			ActivityUtil.startActivity(activity, QRCodeActivity.class);
			closeMenus();
			break;
		default:
			break;
		}
	}
	/* 延迟关闭侧边栏 */
	private void closeMenus() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				menu.closeMenu();
			}
		}, 500);
	}

	protected void toast(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
	
	/*验证版本*/
	public void checkUpdate02() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String url = "https://app.sample-host.example/apis/common/app-version01";
		params.put("mobile", "0");
		params.put("type", "7");
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(obj)) {
						JSONObject o = new JSONObject(obj.getString("result"));
						String webVersionCode = o.getString("version_code");
						int appVersionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
						if (Integer.parseInt(webVersionCode) > appVersionCode) {
							doYouWantUpdate(o,activity);
						} else {
							Toast.makeText(activity, "当前已是最新版本",Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(activity, "当前已是最新版本",Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				toast("请检查网络");
			}
		});
	}

	/**
	 * A missing content, version or size key throws before the dialog appears, and that
	 * JSONException reaches the catch in checkUpdate02.
	 */
	public void doYouWantUpdate(final JSONObject o,final Context con) throws JSONException {
		View view  =View.inflate(con, R.layout.update_app_dialog, null);
		Button OK = (Button)view.findViewById(R.id.ok);
		Button Cancel = (Button)view.findViewById(R.id.cancel);
		TextView note = (TextView)view.findViewById(R.id.note_tv);
		TextView version = (TextView)view.findViewById(R.id.version_tv);
		TextView size = (TextView)view.findViewById(R.id.size_tv);
		note.setText(o.getString("content"));
		version.setText(o.getString("version"));
		size.setText(o.getString("size"));
		final Dialog dialog = new Dialog(con, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		// Together with the key listener below, which consumes every key including back, this
		// leaves OK and Cancel as the only ways to close the dialog.
		dialog.setCancelable(false);
		OK.setOnClickListener(new View.OnClickListener() {
			@Override
	    	public void onClick(View v) {
				try {
					
					// A missing url key prints its stack trace and no download starts, yet the
					// dialog still closes.
					update(o.getString("url"),con);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.cancel();
			}  
		});
		Cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		// 屏蔽按键,对话框只能通过按钮关闭
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				return true;
			}
		});
	}

	/**
	 * Hands the download address to UpdateManager02 and starts its download.
	 */
	private void update(String url,Context con) {
		new UpdateManager02(con,url).startDownload();
	}

}
