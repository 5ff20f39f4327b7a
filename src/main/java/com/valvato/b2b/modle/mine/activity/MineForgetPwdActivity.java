/*
 * Runs the forgotten-password screen: the user enters a mobile number, asks for an SMS code, then
 * sends a new password, typed twice, together with that code. Four text watchers work out after
 * every edit whether the submit button is enabled, using all four fields. The phone watcher also
 * decides the get-code button from the phone length and the countdown flag. Both network calls go
 * through HttpUtil with this activity as the one callback, and the request type passed in picks
 * the handler in onSuccess and onFailure. An accepted code request starts a 120-second countdown
 * whose ticks also try to read the code from incoming SMS.
 */
package com.valvato.b2b.modle.mine.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.sms.SmsCodeReader;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.util.IntentUtil;
import com.valvato.b2b.lib.util.PhoneUtils;
import com.valvato.b2b.lib.util.CommonUtils;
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
 * 忘记密码页面
 */
@NBSInstrumented
public class MineForgetPwdActivity extends BaseActivity implements View.OnClickListener, HttpUtil.ResponseCallback, TraceFieldInterface {

    private HeadView headView;

    private EditText phoneEdit;

    private EditText codeEdit;

    private EditText pwdEdit;

    private EditText pwdConfirmEdit;

    private Button getCodeButton;

    private Button sureButton;

    private ImageView showConfirmPwdButton;

    private ImageView showPwdButton;

    /**
     * Clear button for the phone field, shown only while the trimmed phone text is non-empty.
     */
    private View clearAccountView;

    //是否可以查看密码
    private boolean pwdVisible;
    /**
     * Same flag for the confirmation field; each tap on its eye button flips it and passes the new
     * value to togglePasswordVisible.
     */
    private boolean confirmPwdVisible;

    /**
     * Wall-clock time in ms when the server accepted the last code request; set in
     * handleCodeResponse, it is the start point for the 120-second auto-fill limit and the time
     * argument to SmsCodeReader.readCode.
     */
    private long codeSentTime;
    /**
     * Both types must stay distinct compile-time constants. They are case labels in onSuccess and
     * onFailure, where they tell which request answered the shared callback.
     */
    private final int codeRequestType = 1;
    private final int resetRequestType = 2;

    /**
     * True from an accepted code request until the countdown finishes; while true, phone edits
     * cannot re-enable the get-code button.
     */
    private boolean codeCounting = false;

    /**
     * 发送验证码成功后，自动从短信中读取验证码
     */
    private boolean autoFillEnabled = true;

    //验证码倒计时
    private CountDownTimer countDownTimer = new CountDownTimer(120 * 1000, 1000) {
        // Runs every 1000 ms for 120000 ms. It keeps the get-code button disabled and shows whole
        // seconds left, e.g. 119400 ms left gives 119 through integer division. While auto-fill is
        // on, it turns auto-fill off once more than 120 s have passed since codeSentTime, and
        // otherwise asks SmsCodeReader for a code. The first non-null code turns auto-fill off, so
        // later ticks stop reading SMS, and is put into the code field on the UI thread.
        public void onTick(long millisUntilFinished) {
            getCodeButton.setEnabled(false);
            getCodeButton.setText(String.format(getString(R.string.timer_count_tip), millisUntilFinished / 1000));

            if(autoFillEnabled){
                if(System.currentTimeMillis() - codeSentTime > 120 * 1000){
                    autoFillEnabled = false;
                }else {
                    final String code = SmsCodeReader.readCode(MineForgetPwdActivity.this, codeSentTime);
                    if(code != null){
                        autoFillEnabled = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(codeEdit != null){
                                    codeEdit.setText(code);
                                }
                            }
                        });
                    }
                }
            }
        }

        // Clears codeCounting so phone edits may control the button again, and enables it right
        // away with the re-get label, whatever the phone length.
        public void onFinish() {
            codeCounting = false;
            getCodeButton.setText(R.string.timer_count_reget);
            getCodeButton.setEnabled(true);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_forget_pwd;
    }

    /**
     * Left empty; all view lookups happen in initData.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

        // initListener dereferences these fields, so they must be set before it runs.
        headView = (HeadView) findViewById(R.id.view_title);
        headView.setTextCenter(R.string.mine_forget_pwd);
        headView.setOnClickLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        headView.setLeftImageResource(R.drawable.ic_close);

        phoneEdit = (EditText) findViewById(R.id.edit_mobile);
        codeEdit = (EditText) findViewById(R.id.edit_code);
        pwdEdit = (EditText) findViewById(R.id.edit_pwd);
        pwdConfirmEdit = (EditText) findViewById(R.id.edit_pwd_confirm);
        getCodeButton = (Button) findViewById(R.id.txt_get_code);
        sureButton = (Button) findViewById(R.id.btn_sure);
        clearAccountView = findViewById(R.id.account_close);
        showConfirmPwdButton = (ImageView) findViewById(R.id.btn_confirm_show_pwd);
        showPwdButton = (ImageView) findViewById(R.id.btn_show_pwd);
    }

    @Override
    protected void initListener() {

        getCodeButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        showConfirmPwdButton.setOnClickListener(this);
        showPwdButton.setOnClickListener(this);
        clearAccountView.setOnClickListener(this);

        // Phone watcher: the get-code button is enabled only when no countdown runs and the text
        // length equals R.integer.phone_length; the number's format is checked later in onClick
        // with PhoneUtils.isValidMobile.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {
                getCodeButton
                        .setEnabled(!codeCounting && s.toString().length() == getResources().getInteger(
                                R.integer.phone_length));

                // Submit needs the phone length exact, the code length exactly phone_code_length,
                // both passwords at least password_length_min characters before trimming, and the
                // trimmed passwords equal. The other three watchers repeat this test, so whichever
                // field changes last sets the state.
                sureButton.setEnabled(s.length() == getResources().getInteger(
                        R.integer.phone_length)
                        && codeEdit.getText().toString().length() == getResources().getInteger(
                        R.integer.phone_code_length)
                        && pwdEdit.getText().toString().length() >= getResources().getInteger(
                        R.integer.password_length_min)
                    && pwdConfirmEdit.getText().toString().length() >= getResources().getInteger(
                        R.integer.password_length_min)
                        && pwdEdit.getText().toString().trim().equals(pwdConfirmEdit.getText().toString().trim()));
                // Trimmed check, so a phone field holding only spaces hides the clear button.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    clearAccountView.setVisibility(View.GONE);
                } else {
                    clearAccountView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Same submit rule, worked out again when the code changes.
        codeEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {
                sureButton.setEnabled(s.toString().length() == getResources().getInteger(
                        R.integer.phone_code_length)
                        && phoneEdit.getText().length() == getResources().getInteger(
                        R.integer.phone_length)
                        && pwdEdit.getText().toString().length() >= getResources().getInteger(
                        R.integer.password_length_min)
                    && pwdConfirmEdit.getText().length() >= getResources().getInteger(
                        R.integer.password_length_min)
                        && pwdEdit.getText().toString().trim().equals(pwdConfirmEdit.getText().toString().trim()));
            }
        });

        // Same submit rule, worked out again when the confirmation changes.
        pwdConfirmEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {

                sureButton.setEnabled(s.length() >= getResources().getInteger(
                        R.integer.password_length_min)
                        && codeEdit.getText().toString().length() == getResources().getInteger(
                        R.integer.phone_code_length)
                        && pwdEdit.getText().toString().length() >= getResources().getInteger(
                        R.integer.password_length_min)
                        && phoneEdit.getText().toString().length() == getResources().getInteger(
                        R.integer.phone_length)
                    && pwdEdit.getText().toString().trim().equals(pwdConfirmEdit.getText().toString().trim()));
            }
        });
        // Same submit rule, worked out again when the password changes.
        pwdEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {

                sureButton.setEnabled(s.length() >= getResources().getInteger(
                        R.integer.password_length_min)
                        && codeEdit.getText().toString().length() == getResources().getInteger(
                        R.integer.phone_code_length)
                        && phoneEdit.getText().toString().length() == getResources().getInteger(
                        R.integer.phone_length)
                        && pwdConfirmEdit.getText().toString().length() >= getResources().getInteger(
                        R.integer.password_length_min)
                    && pwdEdit.getText().toString().trim().equals(pwdConfirmEdit.getText().toString().trim()));
            }

        });
    }

    /**
     * The type is the one given to postWithParams; a type matching neither case is ignored.
     */
    @Override
    public void onSuccess(int requestType, Object tag, String response) {
        switch (requestType){
            case codeRequestType:
                handleCodeResponse(response);
                break;

            case resetRequestType:
                handleResetResponse(response);
                break;
        }
    }

    /**
     * A failed code request only shows a toast and does not start the countdown, so the get-code
     * button stays usable.
     */
    @Override
    public void onFailure(int requestType, Object tag) {
        switch (requestType){
            case codeRequestType:
                Toast.makeText(this, R.string.error_get_code, Toast.LENGTH_SHORT).show();
                break;

            case resetRequestType:
                Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Hides the progress dialog opened by requestAuthCode or requestReset.
     */
    @Override
    public void onComplete(int requestType, Object tag) {
        ProgressHelper.dismiss();
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            // setText fires the phone watcher, which also disables both buttons and hides this
            // view.
            case R.id.account_close:
                phoneEdit.setText("");
                clearAccountView.setVisibility(View.GONE);
                break;
            case R.id.txt_get_code:
                // The watcher only checked the length, so the format is checked here before any
                // request.
                if (PhoneUtils.isValidMobile(phoneEdit.getText().toString())) {
                    requestAuthCode();
                } else {
                    Toast.makeText(this, R.string.error_mobile,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_sure:
                // validateInput checks phone format, password rule and match; the code field is
                // held only to the submit button's length rule.
                if (validateInput()) {
                    CommonUtils.hideKeyboard(this, new View(this));
                    requestReset();
                }
                break;

            // Flips the flag first so togglePasswordVisible gets the new state.
            case R.id.btn_show_pwd:
                pwdVisible = !pwdVisible;
                CommonUtils.togglePasswordVisible(pwdEdit, showPwdButton, pwdVisible);
                break;

            case R.id.btn_confirm_show_pwd:
                confirmPwdVisible = !confirmPwdVisible;
                CommonUtils.togglePasswordVisible(pwdConfirmEdit, showConfirmPwdButton, confirmPwdVisible);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }



    /**
     * 解析服务器响应：重设密码接口
     */
    private void handleResetResponse(String response){
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
            String msg = jsonObject.optString("msg");
            // optInt returns 0 when status is missing or not a number, so such a response takes
            // the success branch; optString gives "" for a missing msg, which falls back to
            // request_failed.
            int code = jsonObject.optInt("status");

            if (code == 0) {
                Toast.makeText(this, R.string.alert_success, Toast.LENGTH_SHORT).show();
                // The stored session is dropped, logged-out flag and empty token, before the login
                // screen opens, so the user must sign in with the new password.
                AccountManager.getInstance().setLoggedIn(false);
                AccountManager.getInstance().saveToken("");
                IntentUtil.startActivity(this, MineLoginActivity.class, true);
            }else {
                Toast.makeText(this, TextUtils.isEmpty(msg)? getString(R.string.request_failed): msg, Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            // A body that is not JSON ends up here and shows request_failed.
            e.printStackTrace();
            Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 解析服务器响应：获取验证码接口
     */
    private void handleCodeResponse(String response){
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
            String msg = jsonObject.optString("msg");
            int code = jsonObject.optInt("status");

            // Auto-fill and codeSentTime are set before start so the first tick reads SMS for this
            // send; codeCounting stops the phone watcher from re-enabling the button during the
            // count.
            if (code == 0){
                autoFillEnabled = true;
                codeSentTime = System.currentTimeMillis();
                codeCounting = true;
                countDownTimer.start();

                Toast.makeText(this, R.string.code_success, Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(this, TextUtils.isEmpty(msg)? getString(R.string.error_get_code): msg,
                        Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, R.string.request_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提交获取验证码
     */
    private void requestAuthCode() {
        // Sends the raw phone text as telephone; the answer comes back through onSuccess or
        // onFailure with codeRequestType.
        ProgressHelper.showMessageRes(this, R.string.managing, true);

        HashMap<String, Object> params = new HashMap<>();
        params.put("telephone", phoneEdit.getText().toString());

        HttpUtil.postWithParams(codeRequestType, "user/forget-passwd-auth-code", params, this);
    }

    /**
     * 重设密码
     */
    private void requestReset() {
        ProgressHelper.showMessageRes(this, R.string.managing, true);

        // Phone goes as username and the code untrimmed, while both passwords are trimmed, the
        // same trimming the watchers and validateInput compare with.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("username", phoneEdit.getText().toString());
        params.put("authcode", codeEdit.getText().toString());
        params.put("password", pwdEdit.getText().toString().trim());
        params.put("repassword", pwdConfirmEdit.getText().toString().trim());

        HttpUtil.postWithParams(resetRequestType, "user/forget-passwd", params, this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super stops further ticks and onFinish from touching this activity's
        // views once it is destroyed.
        countDownTimer.cancel();
        countDownTimer = null;
        super.onDestroy();
    }

    /**
     * Checks phone format, then the trimmed password rule, then the match; the first failure shows
     * its toast, focuses its field and returns false.
     */
    private boolean validateInput() {
        if (!PhoneUtils.isValidMobile(phoneEdit.getText().toString())) {
            Toast.makeText(this, R.string.error_mobile, Toast.LENGTH_SHORT).show();
            CommonUtils.requestFocusOnTouch(phoneEdit);
            return false;
        }
        if (!PhoneUtils.isValidPassword(pwdEdit.getText().toString().trim())) {
            Toast.makeText(this, R.string.error_pwd, Toast.LENGTH_SHORT).show();
            CommonUtils.requestFocusOnTouch(pwdEdit);
            return false;
        }
        if (!pwdEdit.getText().toString().trim().equals(pwdConfirmEdit.getText().toString().trim())) {
            Toast.makeText(this, R.string.error_pwd_again, Toast.LENGTH_SHORT).show();
            CommonUtils.requestFocusOnTouch(pwdConfirmEdit);
            return false;
        }
        return true;
    }

    /**
     * Prints the Hack class object to standard output; nothing in this class calls it.
     */
    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }

    /**
     * Starts tracing under the class name after super.onCreate; the overrides below report
     * post-create, post-resume, start and stop under the same name.
     */
    @Override
    protected void onCreate(Bundle bundle) {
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
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
