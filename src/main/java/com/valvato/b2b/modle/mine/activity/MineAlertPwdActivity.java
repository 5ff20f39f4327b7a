/*
 * Lets a user change their password: three fields are read, checked locally and posted to the
 * server. On success the stored login is cleared and the login screen is opened. initListener uses
 * views looked up in initData, so initData must run first. Text watchers enable the confirm button
 * only while every field reaches the minimum length. A click runs validateInput, then
 * requestModifyPassword, whose reply arrives through the HttpUtil.ResponseCallback methods and is
 * parsed by handleModifyResult. NBS trace calls wrap the click handlers and lifecycle hooks.
 */
package com.valvato.b2b.modle.mine.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.valvato.b2b.MainActivity;
import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.util.ActivityUtils;
import com.valvato.b2b.lib.util.CommonUtils;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.util.IntentUtil;
import com.valvato.b2b.lib.util.PhoneUtils;
import com.valvato.b2b.lib.widget.HeadView;
import com.valvato.b2b.lib.widget.ProgressHelper;
import com.valvato.b2b.modle.others.dialog.AccountManager;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改密码
 */
@NBSInstrumented
public class MineAlertPwdActivity extends BaseActivity implements HttpUtil.ResponseCallback, TraceFieldInterface {
	/**
	 * Title bar; its left view closes the screen without sending anything.
	 */
	private HeadView mTitleView;
    /**
     * Old, new and repeated new password inputs; their trimmed text is what gets validated and
     * sent.
     */
    private EditText mOldPwdEdit, mNewPwdEdit, mNewPwdAgainEdit;
    /**
     * Starts in whatever state the layout gives it; after that, the three text watchers set its
     * enabled state on each edit.
     */
    private Button mSureBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_alert_pwd;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
    	mTitleView = (HeadView) findViewById(R.id.view_title);
    	mTitleView.setTextCenter(R.string.mine_alter_pwd);
    	mTitleView.setOnClickLeftViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				finish();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
        mOldPwdEdit = (EditText) findViewById(R.id.edit_old_pwd);
        mNewPwdEdit = (EditText) findViewById(R.id.edit_new_pwd);
        mNewPwdAgainEdit = (EditText) findViewById(R.id.edit_new_pwd_confirm);
        mSureBtn = (Button) findViewById(R.id.btn_sure);
    }

    /**
     * 输入校验
     */
    private boolean validateInput(){
    	// Checks run in this order and stop at the first failure, so only one toast shows, and all
    	// of them compare trimmed text. Example: old "abc123" and new " abc123 " both trim to
    	// "abc123" and fail here as an unchanged password.
    	if(mNewPwdEdit.getText().toString().trim().equals(mOldPwdEdit.getText().toString().trim())){
    		Toast.makeText(this, R.string.error_pwd_no_modify, Toast.LENGTH_SHORT).show();
            CommonUtils.requestFocusOnTouch(mNewPwdEdit);
            return false;
    	}
    	// The rules come from PhoneUtils.isValidPassword. Only the new field is tested, but the
    	// next check forces the confirm field to equal it after trimming.
    	if (!PhoneUtils.isValidPassword(mNewPwdEdit.getText().toString().trim())) {
            Toast.makeText(this, R.string.error_pwd, Toast.LENGTH_SHORT).show();
            CommonUtils.requestFocusOnTouch(mNewPwdEdit);
            return false;
        }
    	// Example: new "pass1234" and confirm "pass1234 " pass, since both trim to "pass1234". On
    	// a mismatch, focus goes to the confirm field rather than the new one.
    	if (!mNewPwdEdit.getText().toString().trim().equals(mNewPwdAgainEdit.getText().toString().trim())) {
            Toast.makeText(this, R.string.error_pwd_again, Toast.LENGTH_SHORT).show();
            CommonUtils.requestFocusOnTouch(mNewPwdAgainEdit);
            return false;
        }
    	return true;
    }
    @Override
    protected void initListener() {
        //提交
        mSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
            	// No request is sent when validation fails; the toast and focus change inside
            	// validateInput are the only feedback.
            	if(validateInput()){
            		requestModifyPassword();
            	}
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        mOldPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each of the three watchers applies the same rule from the side of the field it
                // watches: enabled only when all three raw lengths reach password_length_min.
                // These lengths are untrimmed, so spaces count toward enabling the button even
                // though validation and the request use trimmed text.
                mSureBtn.setEnabled(s.length() >= getResources().getInteger(R.integer.password_length_min)
                        && mNewPwdEdit.getText().toString().length()
                        >= getResources().getInteger(R.integer.password_length_min)
                        && mNewPwdAgainEdit.getText().toString().length()
                        >= getResources().getInteger(R.integer.password_length_min));
            }
        });

        mNewPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the old-password watcher; the changed field is read from s, the
                // other two from their EditTexts.
                mSureBtn.setEnabled(s.length() >= getResources().getInteger(R.integer.password_length_min)
                        && mOldPwdEdit.getText().toString().length()
                        >= getResources().getInteger(R.integer.password_length_min)
                        && mNewPwdAgainEdit.getText().toString().length()
                        >= getResources().getInteger(R.integer.password_length_min));
            }
        });

        mNewPwdAgainEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mSureBtn.setEnabled(s.length() >= getResources().getInteger(R.integer.password_length_min)
                        && mNewPwdEdit.getText().toString().length()
                        >= getResources().getInteger(R.integer.password_length_min)
                        && mOldPwdEdit.getText().toString().length()
                        >= getResources().getInteger(R.integer.password_length_min));
            }
        });
    }
    /**
     * 处理修改结果
     */
    private void handleModifyResult(String response){
    	try{
    		// A body that fails to parse lands in the catch below and shows the generic failure
    		// toast.
    		JSONObject json = NBSJSONObjectInstrumentation.init(response);
    		String msg = json.optString("msg");
    		// optInt yields 0 when status is missing or not numeric, so such a reply also takes
    		// the success branch.
    		int status = json.optInt("status");
    		if(status == 0){
    			Toast.makeText(this, R.string.alert_success, Toast.LENGTH_SHORT).show();
    			//修改成功
    			AccountManager.getInstance().setLoggedIn(false);
    			AccountManager.getInstance().saveToken("");
    			IntentUtil.startActivity(MineAlertPwdActivity.this, MineLoginActivity.class, true);
    			 // 关闭上一个，主界面
				MainActivity mainActivity = ActivityUtils.getMainActivity();
				if (mainActivity != null) {
					mainActivity.finish();
				}
    		}else{
    			//提示错误
    			Toast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.error_modify) : msg, Toast.LENGTH_SHORT).show();
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    		Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
    	}
    }
    
    /**
     * 修改密码
     */
    private void requestModifyPassword() {
    	// Shown before the request so that onComplete can close it.
    	ProgressHelper.showMessageRes(this, R.string.managing, false);
    	HashMap<String,Object> params = new HashMap<String,Object>();
    	// Keys oldpassword, password and repassword carry the same trimmed values validateInput
    	// checked.
    	params.put("oldpassword", mOldPwdEdit.getText().toString().trim());
    	params.put("password", mNewPwdEdit.getText().toString().trim());
    	params.put("repassword", mNewPwdAgainEdit.getText().toString().trim());
        // Request code 0 is passed, and the callbacks below ignore the code, so they treat every
        // reply as this request's.
        HttpUtil.postWithParams(0, "user/modify-passwd", params,
                this);
    }
	@Override
	public void onSuccess(int requestCode, Object what, String obj) {
		// The body string goes to handleModifyResult for status parsing.
		handleModifyResult(obj);
	}
	@Override
	public void onFailure(int requestCode, Object what) {
		// Only a toast.
		Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onComplete(int requestCode, Object what) {
		// The dialog shown in requestModifyPassword is closed here, not in onSuccess or
		// onFailure.
		ProgressHelper.dismiss();
	}

	static void _yong_ge_inject() {
		System.out.println(Hack.class);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		// Tracing starts after super.onCreate returns, whereas the other lifecycle hooks notify
		// NBS before calling super.
		super.onCreate(bundle);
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
		// onStart and onStop report to NBSApplicationStateMonitor before the superclass runs.
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}

}
