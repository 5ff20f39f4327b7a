/*
 * Collects free-text feedback plus an optional contact and posts it to the server, while showing
 * the app version and a running character count. The title bar's right text triggers
 * submitFeedback, which sends the request under requestCode. The callbacks route only that code to
 * handleSubmitResult, the failure toast and dialog dismissal. A successful reply closes the
 * screen; any other status leaves the input in place for another try.
 */
package com.valvato.b2b.modle.mine.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.widget.HeadView;
import com.valvato.b2b.lib.widget.ProgressHelper;
import com.valvato.b2b.sys.AppContext;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.HashMap;

import org.json.JSONObject;

@NBSInstrumented
public class MineFeedback extends BaseActivity implements HttpUtil.ResponseCallback, TraceFieldInterface {
	private HeadView mTitleView;
	private EditText feedbackEdit,mobileEdit;
	/**
	 * Shows the current length of the feedback text, updated after each edit.
	 */
	private TextView wordCountText;
	/**
	 * Filled once in initData from AppContext's version name.
	 */
	private TextView versionText;
	/**
	 * This must match "case 1" in onSuccess, onFailure and onComplete. Otherwise replies are
	 * dropped and the dialog is never dismissed.
	 */
	private final int requestCode = 1;
	private boolean submitting = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mine_feedback;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
		mTitleView = (HeadView) findViewById(R.id.view_title);
		mTitleView.setTextCenter(R.string.mine_fedbadk_title);
		mTitleView.setOnClickLeftViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				finish();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		// The right-hand title text is the only control here that calls submitFeedback.
		mTitleView.setTextRight(R.string.commit);
		mTitleView.setTextRightColor(getResources().getColor(R.color.txt_black));
		mTitleView.setOnClickRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				submitFeedback();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		feedbackEdit = (EditText) findViewById(R.id.edit_feedback);
		mobileEdit = (EditText) findViewById(R.id.edit_feedback_mobile);
		wordCountText = (TextView) findViewById(R.id.txt_zishu);
		versionText = (TextView) findViewById(R.id.txt_appversion);
		// mine_app_version_tip is a format string; the version name fills its placeholder.
		versionText.setText(String.format(getString(R.string.mine_app_version_tip),
				AppContext.getInstance().getAPPVersionName()));
	}

	@Override
	protected void initListener() {
		feedbackEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Counts raw characters, spaces included, so " hi " shows 4 though the trimmed
				// content sent is 2.
				wordCountText.setText(String.format(getResources()
						.getString(R.string.mine_zishu_max_500), s.length()));
			}
		});
	}
	
	private void submitFeedback(){
		String feedback = feedbackEdit.getText().toString().trim();
		// Whitespace-only input trims to empty and is rejected before any request or dialog.
		if(TextUtils.isEmpty(feedback)){
			//没有输入内容不能提交
			Toast.makeText(this, R.string.error_data_null, Toast.LENGTH_SHORT).show();
		}else{
			String mobile = mobileEdit.getText().toString().trim();
			// The contact is optional: blank input is sent as an empty contact value.
			if(TextUtils.isEmpty(mobile)){
				mobile = "";
			}
			// Shown before posting so that onComplete case 1 can dismiss it.
			ProgressHelper.showMessageRes(this, R.string.managing, true);
			HashMap<String,Object> params = new HashMap<String,Object>();
			// Content is re-read and trimmed, giving the same text checked above.
			params.put("content", feedbackEdit.getText().toString().trim());
			params.put("contact", mobile);
			HttpUtil.postWithParams(requestCode, "business/suggest", params, this);
		}
	}
	/**
	 * 处理提交结果
	 */
	private void handleSubmitResult(String json){
		try{
			JSONObject obj = NBSJSONObjectInstrumentation.init(json);
			String msg = obj.optString("msg");
			int status = obj.optInt("status");
			// Only status 0 counts as success. optInt returns 0 when status is absent, so such a
			// reply also finishes the screen.
			if(status == 0){
				Toast.makeText(this,  R.string.submit_success, Toast.LENGTH_SHORT).show();
				finish();
			}else{
				// Every non-zero status gets the same submit_failed toast, whatever msg says.
				Toast.makeText(this, R.string.submit_failed, Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			// An unparseable body falls back to the request_failed toast.
			e.printStackTrace();
			Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSuccess(int requestCode, Object what, String obj) {
		// Replies with any code other than 1 are ignored.
		switch (requestCode) {
		case 1:
			handleSubmitResult(obj);
			break;
		}
	}

	@Override
	public void onFailure(int requestCode, Object what) {
		switch(requestCode){
		case 1:
			Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onComplete(int requestCode, Object what) {
		switch(requestCode){
		case 1:
			ProgressHelper.dismiss();
			break;
		}
	}

	static void _yong_ge_inject() {
		System.out.println(Hack.class);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Tracing starts after super.onCreate, while the other hooks notify NBS before calling
		// super.
		NBSTraceEngine.startTracing(getClass().getName());
	}

	@Override
	public void onPostCreate(Bundle bundle) {
		NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
		super.onPostCreate(bundle);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}

}
