/*
 * Runs the phone-and-SMS-code login form. Every field edit drives button state through
 * updateViews, and a code request goes to the server. A status-0 reply starts a two-minute
 * countdown that also polls the SMS inbox each second to fill in the code. Login itself is handed
 * to AccountManager once the number passes PhoneUtils. initView must have run before any callback
 * fires, since the timer, the watcher and the reply handler all use its views; release stops the
 * timer when the screen goes away.
 */
package com.valvato.b2b.modle.mine.controller;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.sms.SmsCodeReader;
import com.valvato.b2b.lib.util.AppPrefs;
import com.valvato.b2b.lib.util.CommonUtils;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.util.PhoneUtils;
import com.valvato.b2b.lib.widget.ProgressHelper;
import com.valvato.b2b.modle.mine.activity.MineLoginActivity;
import com.valvato.b2b.modle.others.dialog.AccountManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录页第二页：手机号 + 短信验证码登录。The code request is answered here; the login result
 * arrives in MineLoginActivity through AccountManager's LoginCallback.
 */
public class LoginPageView implements View.OnClickListener, HttpUtil.ResponseCallback {

    /**
     * Owning screen; it supplies resources, strings and the context for toasts, SMS reading and
     * the login call.
     */
    private MineLoginActivity activity;
    private View rootView;
    private EditText accountInput;
    private EditText codeInput;
    private View accountClearView;
    private Button getCodeButton;
    private Button loginButton;

    /**
     * Request id passed to HttpUtil and matched in onSuccess and onFailure to recognise the code
     * request.
     */
    private final int requestTypeCode = 1;

    /**
     * Time of the last successful code request; the SMS reader only looks at newer messages.
     */
    private long codeSentTime;

    /**
     * True from a successful code request until the countdown ends.
     */
    private boolean codeRequesting = false;

    /**
     * Cleared once a code has been filled in or the window has passed.
     */
    private boolean autoFillPending = true;

    /**
     * Built in initData and started only from handleCodeResponse; release cancels it.
     */
    private CountDownTimer countDownTimer;

    public LoginPageView(MineLoginActivity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.page_mine_login_code, null);
    }

    public View getView() {
        return rootView;
    }

    /**
     * Runs before initView: prepares the countdown that also polls the SMS inbox.
     */
    public void initData() {
        // 2*60*1000 = 120000 ms with a 1000 ms step, so the button counts down second by second
        // and the inbox is polled about once a second.
        countDownTimer = new CountDownTimer(2 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setEnabled(false);
                // Seconds left are truncated to whole seconds: 119500 ms left shows 119.
                getCodeButton.setText(String.format(activity.getString(R.string.timer_count_tip), millisUntilFinished / 1000));
                if (autoFillPending) {
                    // Once more than 120000 ms have passed since codeSentTime, polling stops for
                    // this request even if ticks remain.
                    if (System.currentTimeMillis() - codeSentTime > 2 * 60 * 1000) {
                        autoFillPending = false;
                    } else {
                        // A null result leaves autoFillPending set, so the next tick reads the
                        // inbox again.
                        String code = SmsCodeReader.readCode(activity, codeSentTime);
                        if (code != null) {
                            autoFillPending = false;
                            // Setting the text fires the watcher, so updateViews may enable login
                            // at once when the code has the expected length.
                            codeInput.setText(code);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                // The flag is cleared before updateViews so that get-code can be enabled again if
                // the number is still complete.
                codeRequesting = false;
                getCodeButton.setText(R.string.timer_count_reget);
                updateViews();
            }
        };
    }

    public void initView() {
        accountInput = (EditText) rootView.findViewById(R.id.edit_account);
        codeInput = (EditText) rootView.findViewById(R.id.edit_code);
        accountClearView = rootView.findViewById(R.id.account_close);
        getCodeButton = (Button) rootView.findViewById(R.id.txt_get_code);
        loginButton = (Button) rootView.findViewById(R.id.btn_login);

        accountClearView.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // Both fields share one watcher, so every edit re-runs updateViews and re-checks both
        // buttons and the clear icon.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateViews();
            }
        };
        accountInput.addTextChangedListener(watcher);
        codeInput.addTextChangedListener(watcher);

        // A saved number is prefilled with the cursor at its end; the watcher fires for it, and
        // updateViews runs once more in case nothing was prefilled.
        String mobile = AppPrefs.getMineMobile();
        if (!TextUtils.isEmpty(mobile)) {
            accountInput.setText(mobile);
            accountInput.setSelection(mobile.length());
        }
        updateViews();
    }

    /**
     * Get-code needs a full-length number and no running countdown; login also needs a
     * full-length code.
     */
    private void updateViews() {
        String account = accountInput.getText().toString();
        // Completeness is judged by length alone, against the phone_length resource; the number's
        // validity is checked by PhoneUtils.isValidMobile on click.
        boolean phoneComplete = account.length() == activity.getResources().getInteger(R.integer.phone_length);
        getCodeButton.setEnabled(!codeRequesting && phoneComplete);
        loginButton.setEnabled(phoneComplete
                && codeInput.getText().toString().trim().length() == activity.getResources().getInteger(R.integer.phone_code_length));
        // The clear icon hides when the account is empty or only spaces.
        accountClearView.setVisibility(TextUtils.isEmpty(account.trim()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Stops the countdown; called when the login screen is destroyed.
     */
    public void release() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_close:
                // Emptying the field fires the watcher, which hides this icon and disables both
                // buttons.
                accountInput.setText("");
                break;
            case R.id.txt_get_code:
                // A full-length number must still pass isValidMobile; otherwise only a toast is
                // shown and nothing is sent.
                if (PhoneUtils.isValidMobile(accountInput.getText().toString())) {
                    requestAuthCode();
                } else {
                    Toast.makeText(activity, R.string.error_mobile, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_login:
                login();
                break;
        }
    }

    private void requestAuthCode() {
        // The progress shown here is dismissed in onComplete.
        ProgressHelper.showMessageRes(activity, R.string.managing, true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("telephone", accountInput.getText().toString());
        // The reply returns to this object's onSuccess or onFailure under requestTypeCode.
        HttpUtil.postWithParams(requestTypeCode, "user/login-auth-code", params, this);
    }

    private void login() {
        String phone = accountInput.getText().toString();
        // A failing number gets a toast and focus goes back to the account field; no request is
        // made.
        if (!PhoneUtils.isValidMobile(phone)) {
            Toast.makeText(activity, R.string.error_mobile, Toast.LENGTH_SHORT).show();
            CommonUtils.requestFocusOnTouch(accountInput);
            return;
        }
        CommonUtils.hideKeyboard(activity, new View(activity));
        ProgressHelper.showMessageRes(activity, R.string.managing, true);
        // The code is trimmed before sending, matching the trimmed length check in updateViews.
        // The result does not come back to this class, so the progress shown above is not
        // dismissed here.
        AccountManager.getInstance().login(activity, phone, codeInput.getText().toString().trim(),
                AccountManager.getInstance().loginTypeAuthCode);
    }

    @Override
    public void onSuccess(int requestId, Object tag, String response) {
        switch (requestId) {
            case requestTypeCode:
                handleCodeResponse(response);
                break;
        }
    }

    /**
     * Status 0 means the code was sent: the countdown and SMS autofill start. Otherwise the
     * server msg is shown, or a generic failure if it is empty.
     */
    private void handleCodeResponse(String response) {
        try {
            // A body that is not JSON throws here and ends in the generic request_failed toast in
            // the catch.
            JSONObject object = new JSONObject(response);
            String msg = object.optString("msg");
            if (object.optInt("status") == 0) {
                // Autofill is re-armed and the send time stamped before the timer starts, so
                // polling begins fresh for this code and ignores messages from before this reply.
                autoFillPending = true;
                codeSentTime = System.currentTimeMillis();
                // While this flag is set, updateViews keeps get-code disabled, so start is not
                // reached again until onFinish clears it.
                codeRequesting = true;
                countDownTimer.start();
                Toast.makeText(activity, R.string.code_success, Toast.LENGTH_SHORT).show();
            } else {
                // Example: status 1 with an empty msg shows error_get_code; with a server msg,
                // that text is shown as is.
                Toast.makeText(activity, TextUtils.isEmpty(msg) ? activity.getString(R.string.error_get_code) : msg,
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.request_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(int requestId, Object tag) {
        switch (requestId) {
            case requestTypeCode:
                Toast.makeText(activity, R.string.error_get_code, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onComplete(int requestId, Object tag) {
        // Runs for every request id; this view issues only the code request, so here it closes the
        // progress shown by requestAuthCode.
        ProgressHelper.dismiss();
    }
}
