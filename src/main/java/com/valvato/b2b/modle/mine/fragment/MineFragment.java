/*
 * Shows the signed-in shop's account page. It inflates one cached layout and fetches the user
 * center data each time the page becomes visible, then fills in the name, level badge, hotline,
 * avatar and pending-order badges and sends taps to other screens. The fragment is its own HTTP
 * callback: requests go out from onResume and onHiddenChanged, and replies come back through
 * onSuccess and onFailure, which drop them once the activity is gone. parseUserInfo stores each
 * reply in fragData before updateViews copies it onto the views. Most taps first pass checkLogin,
 * which stops when offline and opens login when signed out.
 */
package com.valvato.b2b.modle.mine.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valvato.b2b.R;
import com.valvato.b2b.base.TracedFragment;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.util.IntentUtil;
import com.valvato.b2b.lib.util.CommonUtils;
import com.valvato.b2b.lib.widget.DraweeView;
import com.valvato.b2b.lib.widget.DialogUtils;
import com.valvato.b2b.modle.mine.activity.AddressListActivity;
import com.valvato.b2b.modle.mine.activity.CouponListActivity;
import com.valvato.b2b.modle.mine.activity.MineAlertPwdActivity;
import com.valvato.b2b.modle.mine.activity.MineFeedback;
import com.valvato.b2b.modle.mine.activity.MineLoginActivity;
import com.valvato.b2b.modle.mine.activity.MineSettingActivity;
import com.valvato.b2b.modle.mine.activity.OrdersActivity;
import com.valvato.b2b.modle.mine.activity.ShowDealerInfoActivity;
import com.valvato.b2b.modle.mine.bean.MineFragData;
import com.valvato.b2b.modle.others.activity.WebActivity;
import com.valvato.b2b.modle.others.dialog.AccountManager;
import com.valvato.b2b.sys.consts.ApiUrls;
import com.valvato.b2b.sys.init.InitManager;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views are inflated with the inflater onCreateView is given, and the context is the activity the
 * fragment is attached to, so a fragment the system re-creates through the no-argument
 * constructor works too.
 */
@SuppressLint("ValidFragment")
public class MineFragment extends TracedFragment implements View.OnClickListener, HttpUtil.ResponseCallback {

	/**
	 * Leaves every field unset; onCreateView assigns the context and inflater before any view
	 * work.
	 */
	public MineFragment() {
	}

	/**
	 * Sets the context and inflater early, but onCreateView replaces both with the framework's
	 * inflater and the attached activity.
	 */
	public MineFragment(Context context){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		this.context = getActivity();
		// A second onCreateView gets the same cached view tree, and initViews then finds its views
		// again and re-attaches the listeners.
		final View view = inflateRootView();
		initViews();
		return view;
	}

	public View inflateRootView() {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_mine, null);
		}
		return rootView;
	}

	private void initViews() {
		txtUsername = (TextView) rootView.findViewById(R.id.txt_username);
		tvTelephone = (TextView) rootView.findViewById(R.id.tv_telephone);
		txtNumWaitReceive = (TextView) rootView
				.findViewById(R.id.txt_num_daishouhuo);
		txtNumWaitShip = (TextView) rootView.findViewById(R.id.txt_num_daifahuo);
		txtNumWaitPay = (TextView) rootView
				.findViewById(R.id.txt_num_daifukuan);
		// The badges start hidden and stay hidden until updateViews sees a count above zero.
		txtNumWaitReceive.setVisibility(View.GONE);
		txtNumWaitShip.setVisibility(View.GONE);
		txtNumWaitPay.setVisibility(View.GONE);
		txtUserLevel = (TextView) rootView.findViewById(R.id.txt_user_level);
		ivPhoto = (DraweeView) rootView.findViewById(R.id.md_photo);

		// Each view registered here is handled by a case in onClick, so a new case needs its
		// listener added here as well.
		rootView.findViewById(R.id.txt_about).setOnClickListener(this);
		rootView.findViewById(R.id.txt_feedback).setOnClickListener(this);
		rootView.findViewById(R.id.ll_service).setOnClickListener(this);
		rootView.findViewById(R.id.txt_alter_pwd).setOnClickListener(this);
		rootView.findViewById(R.id.ll_coupon).setOnClickListener(this);
		rootView.findViewById(R.id.txt_addr).setOnClickListener(this);
		rootView.findViewById(R.id.waiting_for_shouhuo).setOnClickListener(this);
		rootView.findViewById(R.id.waiting_for_fahuo).setOnClickListener(this);
		rootView.findViewById(R.id.waiting_for_fukuan).setOnClickListener(this);
		rootView.findViewById(R.id.rl_my_order).setOnClickListener(this);
		rootView.findViewById(R.id.img_setting).setOnClickListener(this);
		rootView.findViewById(R.id.md_photo).setOnClickListener(this);
	}

	/***
	 * 每次进入该页面的时候，重新调用“个人中心”接口，更新“个人页”的用户信息显示
	 * **/
	@Override
	public void onHiddenChanged(boolean hidden) {
		// The flag is stored first so that onResume can skip reloading while the fragment is
		// hidden.
		this.hidden = hidden;
		super.onHiddenChanged(hidden);
		// Only becoming visible triggers a reload; hiding the fragment does nothing.
		if (!hidden) {
			loadUserInfo();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Opens the analytics page session that onPause closes with onPageEnd.
		MobclickAgent.onPageStart("MineFragment");
		// hidden starts false, so the first resume loads the data; a hidden fragment waits for
		// onHiddenChanged(false) instead.
		if (!hidden) {
			loadUserInfo();
		}
	}

	private void loadUserInfo() {
		// Request code 2 must match the case 2 branches in onSuccess and onFailure.
		HttpUtil.get(2, "user/center", this);
	}

	private void parseUserInfo(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// A missing status defaults to -1 and so takes the toast branch.
			int status = json.optInt("status", -1);
			String msg = json.optString("msg");
			if (status == 0) {
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					JSONObject user_info = data.optJSONObject("user_info");
					// A new object replaces the previous one only on status 0 with data present,
					// so a failed reply keeps the earlier hotline and counts.
					fragData = new MineFragData();
					fragData.setIcon(user_info.optString("face"));
					fragData.setName(user_info.optString("shop_name", "no name"));
					// The numeric level, defaulting to 1, feeds the text label in updateViews; the
					// badge comes from the string read below.
					fragData.setLevel(user_info.optInt("user_level", 1));
					fragData.setRexian(data.optString("customer_service"));

					JSONArray order_statistics = data.optJSONArray("order_statistics");
					// Counts are taken by position: entry 0 goes to daifukuan, 1 to daifahuo and 2
					// to daishouhuo. An entry without order_count gives -1, which updateViews
					// hides like 0; a missing array or entry counts 0.
					int[] countArr = new int[Math.max(3, order_statistics == null ? 0 : order_statistics.length())];
					if (order_statistics != null && order_statistics.length() > 0) {
						for (int i = 0; i < order_statistics.length(); i++) {
							JSONObject statistics = order_statistics.optJSONObject(i);
							if (statistics != null) {
								int orderCount = statistics.optInt("order_count", -1);
								countArr[i] = orderCount;
							}
						}
					}

					fragData.setDaifukuan(countArr[0]);
					fragData.setDaifahuo(countArr[1]);
					fragData.setDaishouhuo(countArr[2]);

					txtUsername.setText(user_info.optString("shop_name", "no name"));

					// The level is read again as a string to pick the badge; only "1" to "5" have
					// a drawable, and other levels show none.
					String level = user_info.optString("user_level");
					Drawable drawable = null;
					// Levels 1 to 3 use an else-if chain and levels 4 and 5 use separate ifs; the
					// values exclude each other, so at most one drawable is picked.
					if (level.equalsIgnoreCase("1"))
						drawable = getResources().getDrawable(R.drawable.lv_1);
					else if (level.equalsIgnoreCase("2"))
						drawable = getResources().getDrawable(R.drawable.lv_2);
					else if (level.equalsIgnoreCase("3"))
						drawable = getResources().getDrawable(R.drawable.lv_3);
					if (level.equalsIgnoreCase("4"))
						drawable = getResources().getDrawable(R.drawable.lv_4);
					if (level.equalsIgnoreCase("5"))
						drawable = getResources().getDrawable(R.drawable.lv_5);
					if (drawable != null)
						drawable.setBounds(0, 0, CommonUtils.dpToPx(context, 30.0F),
								CommonUtils.dpToPx(context, 30.0F));
					// A null drawable clears the right-hand slot, which removes a badge left over
					// from an earlier load.
					txtUsername.setCompoundDrawablesWithIntrinsicBounds(null,
							null, drawable, null);
					txtUsername.setCompoundDrawablePadding(CommonUtils.dpToPx(
							context, 5.0F));
					updateViews();
				}
			} else {
				// An empty server message falls back to the generic user-info error text.
				Toast.makeText(context, TextUtils.isEmpty(msg) ? getString(R.string.error_user_info) : msg, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// A parse error is only logged, and the views keep whatever they showed before.
			e.printStackTrace();
		}
	}

	private void updateViews() {
		tvTelephone.setText(fragData.getRexian());

		// Example: 150 shows "99+", 7 shows "7", and 0 or -1 hides the badge.
		txtNumWaitReceive.setVisibility(fragData.getDaishouhuo() > 0 ? View.VISIBLE : View.GONE);
		txtNumWaitReceive.setText(fragData.getDaishouhuo() > 99 ? "99+" : String.valueOf(fragData.getDaishouhuo()));

		txtNumWaitShip.setVisibility(fragData.getDaifahuo() > 0 ? View.VISIBLE : View.GONE);
		txtNumWaitShip.setText(fragData.getDaifahuo() > 99 ? "99+" : String.valueOf(fragData.getDaifahuo()));

		txtNumWaitPay.setVisibility(fragData.getDaifukuan() > 0 ? View.VISIBLE : View.GONE);
		txtNumWaitPay.setText(fragData.getDaifukuan() > 99 ? "99+" : String.valueOf(fragData.getDaifukuan()));

		// The numeric level is put into the mine_user_level format string.
		txtUserLevel.setText(getString(R.string.mine_user_level, fragData.getLevel()));

		ivPhoto.setImage(fragData.getIcon());
	}

	private boolean checkLogin() {
		// The network is checked before the login state, so an offline tap shows a toast and never
		// opens the login screen.
		if (!CommonUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.check_network, Toast.LENGTH_SHORT).show();
			return false;
		}
		// 如果未登录跳转到登录界面
		if (!AccountManager.getInstance().isLogin()) {
			// Returns false after starting the login screen, so the original action does not run
			// and the user has to tap again after signing in.
			Intent intent = new Intent();
			intent.setClass(context, MineLoginActivity.class);
			startActivity(intent);
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.waiting_for_shouhuo:
			// The int passed to OrdersActivity depends on the tapped view: 0 for rl_my_order, 1
			// for waiting_for_fukuan, 2 for waiting_for_fahuo and 3 for waiting_for_shouhuo.
			if (checkLogin())
				OrdersActivity.start(context, 3);
			break;
		case R.id.waiting_for_fahuo:
			if (checkLogin())
				OrdersActivity.start(context, 2);
			break;
		case R.id.waiting_for_fukuan:
			if (checkLogin())
				OrdersActivity.start(context, 1);
			break;
		case R.id.rl_my_order:
			if (checkLogin())
				OrdersActivity.start(context, 0);
			break;
		case R.id.img_setting:
			// Settings opens without a login or network check.
			IntentUtil.startActivity(context, MineSettingActivity.class, false);
			break;
		case R.id.md_photo:
			if (checkLogin()) {
				// If InitManager's data is not ready, the tap restarts its loading and shows a
				// failure toast instead of opening the screen, and the user taps again later.
				if(InitManager.getInstance(context).isDataReady()){
					IntentUtil.startActivity(context, ShowDealerInfoActivity.class, false);
				}else {
					InitManager.getInstance(context).initData();
					Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.txt_addr:
			if (checkLogin()) {
				if(InitManager.getInstance(context).isDataReady()){
					IntentUtil.startActivity(context, AddressListActivity.class, false);
				}else {
					InitManager.getInstance(context).initData();
					Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.ll_coupon:
			if (checkLogin())
				IntentUtil.startActivity(context, CouponListActivity.class, false);
			break;
		case R.id.txt_alter_pwd:
			if (checkLogin())
				IntentUtil.startActivity(context, MineAlertPwdActivity.class,
						false);
			break;
		case R.id.ll_service:
			// The hotline exists only after a successful load has filled fragData, so before that
			// the tap shows a "requesting" toast.
			if (fragData != null && !TextUtils.isEmpty(fragData.getRexian())) {
				final String phone = fragData.getRexian();
				DialogUtils.showAlert(context, phone,
						null, getString(R.string.cancel),
						null, getString(R.string.tel),
						null, null,new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// ACTION_DIAL opens the dialer with the number filled in and does not
						// place the call itself.
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + phone));
						startActivity(intent);
					}
				});
			} else {
				Toast.makeText(context, R.string.requesting_serv_phone,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.txt_feedback:
			IntentUtil.startActivity(context, MineFeedback.class, false);
			break;
		case R.id.txt_about: {
			Intent intent = new Intent(context, WebActivity.class);
			// The about page opens in WebActivity, which receives its address and title as the url
			// and title extras.
			intent.putExtra("url", ApiUrls.aboutUrl);
			intent.putExtra("title", getString(R.string.mine_about_us));
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int requestCode, Object obj, String response) {
		// A reply can arrive after the fragment is detached or its activity is finishing;
		// returning here keeps the parse from touching views or resources in that state.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		switch (requestCode) {
		case 2:
			parseUserInfo(response);
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(int requestCode, Object obj) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		switch (requestCode) {
		case 2:
			// Shows the generic user-info error; the views keep their previous contents.
			if (context != null) {
				Toast.makeText(context, R.string.error_user_info,
						Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onComplete(int requestCode, Object obj) {
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the analytics page session opened in onResume.
		MobclickAgent.onPageEnd("MineFragment");
	}

	/**
	 * The context is reassigned to the attached activity in each onCreateView and is used for
	 * toasts, dp conversion and starting screens.
	 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Inflated once and reused for the fragment's lifetime.
	 */
	private View rootView;
	/**
	 * Stays null until the first successful parse; ll_service checks for null before reading the
	 * hotline.
	 */
	private MineFragData fragData;
	private TextView txtUsername, txtNumWaitReceive,
			txtNumWaitShip, txtNumWaitPay, txtUserLevel,tvTelephone;
	private DraweeView ivPhoto;
	/**
	 * Holds the last value passed to onHiddenChanged; it defaults to false.
	 */
	private boolean hidden;
	private final int pageType = 2;
}
