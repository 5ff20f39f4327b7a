/*
 * Drives the account-and-password login page that MineLoginActivity shows. The constructor
 * inflates the page, and initView then wires the views, prefills the last successful number and
 * keeps the login button and clear icon in step with the text. A tap on login checks the number
 * and password again, hides the keyboard, shows a progress dialog and hands the login to
 * AccountManager. The result then arrives through the activity's callback, not through this class.
 * Forgotten-password and registration links simply open their screens.
 */
package com.valvato.b2b.modle.mine.controller;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.util.AppPrefs;
import com.valvato.b2b.lib.util.CommonUtils;
import com.valvato.b2b.lib.util.IntentUtil;
import com.valvato.b2b.lib.util.PhoneUtils;
import com.valvato.b2b.lib.widget.ProgressHelper;
import com.valvato.b2b.modle.mine.activity.MineForgetPwdActivity;
import com.valvato.b2b.modle.mine.activity.MineLoginActivity;
import com.valvato.b2b.modle.mine.activity.MineRegisterFirstActivity;
import com.valvato.b2b.modle.others.dialog.AccountManager;

/**
 * 登录页第一页：账号 + 密码登录。The result arrives in MineLoginActivity through
 * AccountManager's LoginCallback, which also closes the progress dialog.
 */
public class LoginPage implements View.OnClickListener {

    private MineLoginActivity activity;
    private View rootView;
    private EditText accountInput;
    private EditText passwordInput;
    private View accountClearView;
    private ImageView passwordToggleIcon;
    private Button loginButton;
    /**
     * Starts false each time the page is created; each tap on the eye icon flips it and reapplies
     * it to the password field.
     */
    private boolean passwordVisible;

    /**
     * Only inflates the page; every view field stays null until initView is called, so initView
     * must run before onClick or updateViews can be used.
     */
    public LoginPage(MineLoginActivity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.page_mine_login_pwd, null);
    }

    public View getView() {
        return rootView;
    }

    public void initView() {
        accountInput = (EditText) rootView.findViewById(R.id.edit_account);
        passwordInput = (EditText) rootView.findViewById(R.id.edit_pwd);
        accountClearView = rootView.findViewById(R.id.account_close);
        passwordToggleIcon = (ImageView) rootView.findViewById(R.id.btn_show_pwd);
        loginButton = (Button) rootView.findViewById(R.id.btn_login);

        accountClearView.setOnClickListener(this);
        passwordToggleIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        rootView.findViewById(R.id.txt_forget_pwd).setOnClickListener(this);
        rootView.findViewById(R.id.txt_register).setOnClickListener(this);

        // One watcher serves both fields, so an edit in either re-evaluates the button and the
        // clear icon.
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
        passwordInput.addTextChangedListener(watcher);

        // The number of the last successful login is kept by AccountManager.
        String mobile = AppPrefs.getMineMobile();
        if (!TextUtils.isEmpty(mobile)) {
            accountInput.setText(mobile);
            // Puts the cursor after the prefilled number so that typing continues at its end.
            accountInput.setSelection(mobile.length());
        }
        // Needed because an empty or missing saved number fires no text change, and the button
        // state would otherwise not be set.
        updateViews();
    }

    /**
     * Login needs a full-length phone number and a password of at least password_length_min.
     */
    private void updateViews() {
        String account = accountInput.getText().toString();
        // The account length is measured on the raw text, so a space counts as a character, while
        // the password is trimmed first, so an all-space password never enables the button.
        loginButton.setEnabled(account.length() == activity.getResources().getInteger(R.integer.phone_length)
                && passwordInput.getText().toString().trim().length() >= activity.getResources().getInteger(R.integer.password_length_min));
        // The clear icon is hidden for blank text, even though the spaces still count towards the
        // length check.
        accountClearView.setVisibility(TextUtils.isEmpty(account.trim()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_close:
                // Clearing the text fires the watcher, which hides this icon and disables login.
                accountInput.setText("");
                break;
            case R.id.btn_show_pwd:
                passwordVisible = !passwordVisible;
                CommonUtils.togglePasswordVisible(passwordInput, passwordToggleIcon, passwordVisible);
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.txt_forget_pwd:
                IntentUtil.startActivity(activity, MineForgetPwdActivity.class, false);
                break;
            case R.id.txt_register:
                IntentUtil.startActivity(activity, MineRegisterFirstActivity.class, false);
                break;
        }
    }

    private void login() {
        String phone = accountInput.getText().toString();
        String password = passwordInput.getText().toString().trim();
        // The button only checked the length; PhoneUtils checks that the text is a valid mobile
        // number before anything is sent.
        if (!PhoneUtils.isValidMobile(phone)) {
            Toast.makeText(activity, R.string.error_mobile, Toast.LENGTH_SHORT).show();
            CommonUtils.requestFocusOnTouch(accountInput);
            return;
        }
        // Trimming leaves this empty when the password was all spaces.
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(activity, R.string.error_pwd, Toast.LENGTH_SHORT).show();
            CommonUtils.requestFocusOnTouch(passwordInput);
            return;
        }
        CommonUtils.hideKeyboard(activity, new View(activity));
        ProgressHelper.showMessageRes(activity, R.string.managing, true);
        // The trimmed password is what is sent, so leading and trailing spaces are dropped before
        // AccountManager gets it.
        AccountManager.getInstance().login(activity, phone, password, AccountManager.getInstance().loginTypePassword);
    }
}
