/*
 * Runs the registration screen, which takes a phone number, an SMS code and a password typed
 * twice, and posts them with the invite code taken from the launching intent. Both network calls
 * use this activity as their HttpUtil callback; request ids 1 and 2 route each response to its
 * handler, and onComplete dismisses the progress dialog either way. A successful code request
 * starts a two-minute countdown that keeps the resend button disabled and polls SmsCodeReader each
 * second to fill in the code. Text watchers enable Next only while every field meets its length
 * limit, and validateInputs then checks the phone format, the password rule and that both
 * passwords match. On a successful registration the token is saved, the user is marked logged in,
 * the cart total is refreshed and MineFullBaseInfoActivity opens with fromReg set.
 */
package com.valvato.b2b.modle.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.sms.SmsCodeReader;
import com.valvato.b2b.lib.util.CommonUtils;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.util.PhoneUtils;
import com.valvato.b2b.lib.widget.HeadView;
import com.valvato.b2b.lib.widget.ProgressHelper;
import com.valvato.b2b.modle.cart.manager.AddCartController;
import com.valvato.b2b.modle.others.activity.WebActivity;
import com.valvato.b2b.modle.others.dialog.AccountManager;
import com.valvato.b2b.sys.AppContext;
import com.valvato.b2b.sys.consts.ApiUrls;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Register page: phone number, SMS code and password, sent together with the invite code
 */
@NBSInstrumented
public class MineRegisterActivity extends BaseActivity implements View.OnClickListener, HttpUtil.ResponseCallback, TraceFieldInterface {

    private HeadView headView;
    private EditText accountInput;
    private EditText codeInput;
    private Button getCodeButton;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private Button nextButton;
    private ImageView passwordToggleIcon;
    private ImageView confirmToggleIcon;
    private TextView termsView;
    private View accountClearView;

    /**
     * Both are read from intent extras in initView and stay null when the extras are absent;
     * inviteCode is sent unchanged with the registration, and username prefills the account field.
     */
    private String inviteCode;
    private String username;
    private boolean passwordVisible;
    private boolean confirmPasswordVisible;

    /**
     * Time of the last successful code request; it is passed to SmsCodeReader.readCode and used to
     * stop auto-fill two minutes after the request.
     */
    private long codeSentTime;

    /**
     * These ids are passed to HttpUtil.postWithParams and come back in onSuccess and onFailure to
     * tell the two requests apart.
     */
    private final int requestTypeCode = 1;
    private final int requestTypeRegister = 2;

    /**
     * True from a successful code response until the countdown finishes; while it is set, the
     * account watcher keeps the get-code button disabled.
     */
    private boolean codeRequesting = false;

    /**
     * True until a code has been read or two minutes have passed; each successful code request
     * sets it again.
     */
    private boolean autoFillPending = true;

    /**
     * Countdown until the code can be requested again; meanwhile polls the SMS inbox to fill in the code
     */
    private CountDownTimer countDownTimer = new CountDownTimer(2 * 60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks come about once a second for 120000 ms, and the label shows whole seconds
            // left, e.g. 119500 ms gives 119; disabling on every tick keeps the button off for the
            // whole countdown.
            getCodeButton.setEnabled(false);
            getCodeButton.setText(String.format(getString(R.string.timer_count_tip), millisUntilFinished / 1000));

            if (autoFillPending) {
                // This second two-minute check, against the real clock, stops polling even if
                // ticks run late relative to codeSentTime.
                if (System.currentTimeMillis() - codeSentTime > 2 * 60 * 1000) {
                    autoFillPending = false;
                } else {
                    // The inbox is read on every tick until a code is found; runOnUiThread puts
                    // the setText on the UI thread and runs it at once if the call is already
                    // there.
                    final String code = SmsCodeReader.readCode(MineRegisterActivity.this, codeSentTime);
                    if (code != null) {
                        // The flag is cleared before the update is posted, so later ticks stop
                        // reading the inbox.
                        autoFillPending = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (codeInput != null) {
                                    codeInput.setText(code);
                                }
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            // The button is enabled here whatever the phone length is; the account watcher applies
            // the length rule again on the next edit.
            codeRequesting = false;
            getCodeButton.setText(R.string.timer_count_reget);
            getCodeButton.setEnabled(true);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_register;
    }

    @Override
    protected void initView() {
        // Runs before initData and initListener, so username is already known when initListener
        // prefills the field.
        if (getIntent() != null) {
            inviteCode = getIntent().getStringExtra("invite_code");
            username = getIntent().getStringExtra("username");
        }
    }

    @Override
    protected void initData() {
        // All views are bound here; initListener dereferences each of them, so this must run
        // first.
        headView = (HeadView) findViewById(R.id.view_title);
        headView.setTextCenter(R.string.register);
        headView.setOnClickLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        accountInput = (EditText) findViewById(R.id.edit_account);
        codeInput = (EditText) findViewById(R.id.edit_code);
        getCodeButton = (Button) findViewById(R.id.txt_get_code);
        passwordInput = (EditText) findViewById(R.id.edit_pwd);
        confirmPasswordInput = (EditText) findViewById(R.id.edit_pwd_confirm);
        nextButton = (Button) findViewById(R.id.btn_next_1);
        termsView = (TextView) findViewById(R.id.txt_b2b_terms);
        accountClearView = findViewById(R.id.account_close);
        confirmToggleIcon = (ImageView) findViewById(R.id.btn_confirm_show_pwd);
        passwordToggleIcon = (ImageView) findViewById(R.id.btn_show_pwd);
    }

    @Override
    protected void initListener() {
        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        termsView.setOnClickListener(this);
        accountClearView.setOnClickListener(this);
        confirmToggleIcon.setOnClickListener(this);
        passwordToggleIcon.setOnClickListener(this);

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // All four watchers compute the same rule from their own field plus the other
                // three: phone and code at their exact lengths, and both passwords at least the
                // minimum length from the integer resources. Lengths are taken untrimmed here,
                // while validateInputs trims the passwords.
                getCodeButton.setEnabled(!codeRequesting && s.toString().length() == getResources().getInteger(R.integer.phone_length));
                nextButton.setEnabled(s.toString().length() == getResources().getInteger(R.integer.phone_length) &&
                        codeInput.getText().toString().length() == getResources().getInteger(R.integer.phone_code_length) &&
                        passwordInput.getText().toString().length() >= getResources().getInteger(R.integer.password_length_min) &&
                        confirmPasswordInput.getText().toString().length() >= getResources().getInteger(R.integer.password_length_min));
                // Because the text is trimmed first, an account field holding only spaces still
                // hides the clear icon.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    accountClearView.setVisibility(View.GONE);
                } else {
                    accountClearView.setVisibility(View.VISIBLE);
                }
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same Next rule, re-checked whenever the code changes.
                nextButton.setEnabled(s.toString().length() == getResources().getInteger(R.integer.phone_code_length) &&
                        accountInput.getText().length() == getResources().getInteger(R.integer.phone_length) &&
                        passwordInput.getText().toString().length() >= getResources().getInteger(R.integer.password_length_min) &&
                        confirmPasswordInput.getText().length() >= getResources().getInteger(R.integer.password_length_min));
            }
        });
        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same Next rule, re-checked whenever the confirm password changes.
                nextButton.setEnabled(s.length() >= getResources().getInteger(R.integer.password_length_min) &&
                        codeInput.getText().toString().length() == getResources().getInteger(R.integer.phone_code_length) &&
                        passwordInput.getText().toString().length() >= getResources().getInteger(R.integer.password_length_min) &&
                        accountInput.getText().toString().length() == getResources().getInteger(R.integer.phone_length));
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same Next rule, re-checked whenever the password changes.
                nextButton.setEnabled(s.length() >= getResources().getInteger(R.integer.password_length_min) &&
                        codeInput.getText().toString().length() == getResources().getInteger(R.integer.phone_code_length) &&
                        accountInput.getText().toString().length() == getResources().getInteger(R.integer.phone_length) &&
                        confirmPasswordInput.getText().toString().length() >= getResources().getInteger(R.integer.password_length_min));
            }
        });
        // The phone a login found unregistered (through the invite-code screen).
        if (!TextUtils.isEmpty(username)) {
            // setText fires the account watcher, which sets both buttons and the clear icon for
            // the prefilled number.
            accountInput.setText(username);
        }
    }

    @Override
    public void onSuccess(int requestId, Object tag, String response) {
        // Responses with any other id are ignored.
        switch (requestId) {
            case requestTypeCode:
                handleCodeResponse(response);
                break;
            case requestTypeRegister:
                handleRegisterResponse(response);
                break;
        }
    }

    @Override
    public void onFailure(int requestId, Object tag) {
        switch (requestId) {
            // Both requests fail with the same toast; onComplete still dismisses the dialog.
            case requestTypeCode:
            case requestTypeRegister:
                Toast.makeText(MineRegisterActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onComplete(int requestId, Object tag) {
        // Dismisses the dialog that requestAuthCode or submitRegistration showed before posting.
        ProgressHelper.dismiss();
    }

    private void handleCodeResponse(String response) {
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(response);
            String msg = object.optString("msg");
            // optInt returns 0 when "status" is missing, so a JSON object with no status takes the
            // success branch.
            int status = object.optInt("status");
            if (status == 0) {
                // The flags and codeSentTime are set before the timer starts, so its first tick
                // already reads the inbox against the new send time.
                autoFillPending = true;
                codeSentTime = System.currentTimeMillis();
                codeRequesting = true;
                countDownTimer.start();
                Toast.makeText(this, R.string.code_success, Toast.LENGTH_SHORT).show();
            } else {
                // optString returns an empty string when "msg" is missing, which falls back to the
                // generic failure text.
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.request_failed);
                }
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Parse errors, such as a body that is not a JSON object, end here with the generic
            // failure toast.
            e.printStackTrace();
            Toast.makeText(MineRegisterActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void handleRegisterResponse(String response) {
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(response);
            String msg = object.optString("msg");
            int status = object.optInt("status");
            JSONObject data = object.optJSONObject("data");
            // Success needs status 0 and a "data" object; if the token inside is empty, nothing
            // happens and the screen stays open without a message.
            if (status == 0 && data != null) {
                String token = data.optString("token");
                if (!TextUtils.isEmpty(token)) {
                    // The token is reported to MobclickAgent as the profile sign-in and then
                    // stored through AccountManager before the login flag is set.
                    MobclickAgent.onProfileSignIn(token);
                    AccountManager.getInstance().saveToken(token);
                    AccountManager.getInstance().setLoggedIn(true);
                    new AddCartController(AppContext.getInstance()).refreshCartTotal();
                    // FLAG_ACTIVITY_CLEAR_TOP and the fromReg extra go with the intent, and this
                    // screen finishes right after.
                    startActivity(new Intent(MineRegisterActivity.this, MineFullBaseInfoActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("fromReg", true));
                    finish();
                }
            } else {
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.request_failed);
                }
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MineRegisterActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.account_close:
                // Clearing the text also fires the account watcher, which disables both buttons
                // and hides the icon.
                accountInput.setText("");
                accountClearView.setVisibility(View.GONE);
                break;
            case R.id.txt_get_code:
                // The button state only checks the length; isValidPhone checks the format before
                // any request is sent.
                if (PhoneUtils.isValidPhone(accountInput.getText().toString())) {
                    requestAuthCode();
                } else {
                    Toast.makeText(MineRegisterActivity.this, R.string.error_mobile, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_show_pwd:
                // Each toggle flips its own flag and hands the new state to CommonUtils together
                // with that field and its icon.
                passwordVisible = !passwordVisible;
                CommonUtils.togglePasswordVisible(passwordInput, passwordToggleIcon, passwordVisible);
                break;
            case R.id.btn_confirm_show_pwd:
                confirmPasswordVisible = !confirmPasswordVisible;
                CommonUtils.togglePasswordVisible(confirmPasswordInput, confirmToggleIcon, confirmPasswordVisible);
                break;
            case R.id.btn_next_1:
                onNextClicked();
                break;
            case R.id.txt_b2b_terms:
                // The terms page opens in WebActivity, given a title and the agreement URL from
                // ApiUrls as extras.
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", getString(R.string.title_server_terms));
                intent.putExtra("url", ApiUrls.registerAgreementUrl);
                startActivity(intent);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void onNextClicked() {
        // When validation fails nothing is sent, and focus goes to the first field that failed.
        if (validateInputs()) {
            CommonUtils.hideKeyboard(MineRegisterActivity.this, new View(MineRegisterActivity.this));
            submitRegistration();
        }
    }

    private void requestAuthCode() {
        ProgressHelper.showMessageRes(MineRegisterActivity.this, R.string.managing, true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("telephone", accountInput.getText().toString());
        // Posts the phone number to user/reg-auth-code under request id 1; handleCodeResponse
        // starts the countdown if the server accepts it.
        HttpUtil.postWithParams(requestTypeCode, "user/reg-auth-code", params, this);
    }

    private void submitRegistration() {
        ProgressHelper.showMessageRes(MineRegisterActivity.this, R.string.managing, true);
        HashMap<String, Object> params = new HashMap<>();
        // The phone number is sent untrimmed and both passwords trimmed, matching the values
        // validateInputs checked; the code is not checked here beyond the length rule that enables
        // Next.
        params.put("username", accountInput.getText().toString());
        params.put("invite_code", inviteCode);
        params.put("authcode", codeInput.getText().toString());
        params.put("password", passwordInput.getText().toString().trim());
        params.put("repassword", confirmPasswordInput.getText().toString().trim());

        HttpUtil.postWithParams(requestTypeRegister, "user/register-step2", params, this);

    }

    private boolean validateInputs() {
        // Checks run in order: phone format, password rule, then whether the passwords match. The
        // first failure shows its toast, focuses its field and returns false. Both passwords are
        // trimmed before comparing, so "abc12345 " and "abc12345" count as equal.
        if (!PhoneUtils.isValidPhone(accountInput.getText().toString())) {
            Toast.makeText(MineRegisterActivity.this, R.string.error_mobile, Toast.LENGTH_SHORT).show();
            CommonUtils.requestFocusOnTouch(accountInput);
            return false;
        }
        if (!PhoneUtils.isValidPassword(passwordInput.getText().toString().trim())) {
            Toast.makeText(MineRegisterActivity.this, R.string.error_pwd, Toast.LENGTH_SHORT).show();
            CommonUtils.requestFocusOnTouch(passwordInput);
            return false;
        }
        if (!passwordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim())) {
            Toast.makeText(MineRegisterActivity.this, R.string.error_pwd_again, Toast.LENGTH_SHORT).show();
            CommonUtils.requestFocusOnTouch(confirmPasswordInput);
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks, so no inbox reads or button updates run after the
        // activity is destroyed.
        countDownTimer.cancel();
        countDownTimer = null;
        super.onDestroy();
    }

    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // These overrides only add tracing and state-monitor calls around the normal lifecycle
        // methods.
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
