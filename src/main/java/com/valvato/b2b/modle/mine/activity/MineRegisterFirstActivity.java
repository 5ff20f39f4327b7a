/*
 * First step of registration: the user enters an invite code, it is posted to the server, and a
 * successful reply opens MineRegisterActivity with the returned invite code. When the intent
 * carries is_fail, the username from the intent is passed on too. Tapping the link text instead
 * asks the server for a contact telephone and offers to dial it. Both requests use this activity
 * as the HttpUtil callback: request id 1 or 2 selects the handler in onSuccess, and onComplete
 * dismisses the progress indicator shown before each request.
 */
package com.valvato.b2b.modle.mine.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.util.CommonUtils;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.util.IntentUtil;
import com.valvato.b2b.lib.widget.DialogUtils;
import com.valvato.b2b.lib.widget.HeadView;
import com.valvato.b2b.lib.widget.ProgressHelper;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.HashMap;

import org.json.JSONObject;

@NBSInstrumented
public class MineRegisterFirstActivity extends BaseActivity implements View.OnClickListener, HttpUtil.ResponseCallback, TraceFieldInterface {

    private HeadView headView;
    private EditText inviteCodeEdit;
    private Button registerButton;
    private TextView inviteCodeLink;
    private boolean isFail;
    /**
     * Stays null unless the intent's is_fail extra was true; it is forwarded only when non-empty.
     */
    private String username;

    @Override
    protected void initView() {
        // Without an intent both fields keep their defaults: isFail false, username null.
        if (getIntent() != null) {
            isFail = getIntent().getBooleanExtra("is_fail", false);
            if (isFail) {
                username = getIntent().getStringExtra("username");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_register_first;
    }

    @Override
    protected void initData() {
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
        inviteCodeEdit = (EditText) findViewById(R.id.edit_yaoqingma);
        registerButton = (Button) findViewById(R.id.btn_yaoqingma_register);
        inviteCodeLink = (TextView) findViewById(R.id.tv_reg);
        // The font tag colours only the second phrase so it reads as a link, but the whole
        // TextView is the click target.
        inviteCodeLink.setText(Html.fromHtml("还没有邀请码？<font color='#007aff'>获取邀请码</font>"));
    }

    @Override
    protected void initListener() {
        // Uses the views found in initData; if this ran first, these fields would still be null.
        registerButton.setOnClickListener(this);
        inviteCodeLink.setOnClickListener(this);
    }

    /**
     * Validation runs before the progress indicator, so empty input only shows a toast and sends
     * nothing. Request id 1 routes the reply to handleRegisterResponse.
     */
    private void submitInviteCode() {
        if (validateInviteCode()) {
            ProgressHelper.showMessageRes(this, R.string.managing, true);
            HashMap<String, Object> params = new HashMap<>();
            // Trimmed the same way as in validateInviteCode, so " AB12 " is sent as "AB12" and
            // whitespace-only input never reaches here.
            params.put("invite_code", inviteCodeEdit.getText().toString().trim());
            HttpUtil.postWithParams(1, "user/register-step1", params, this);
        }
    }

    private boolean validateInviteCode() {
        boolean valid = false;
        String inviteCode = inviteCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(inviteCode)) {
            Toast.makeText(this, R.string.error_yaoqingma_null, Toast.LENGTH_SHORT).show();
            // Moves focus back to the field so the user can type the missing code.
            CommonUtils.requestFocusOnTouch(inviteCodeEdit);
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    public void onSuccess(int requestId, Object tag, String response) {
        // The ids must match those passed to postWithParams (1) and get (2). Any other id is
        // ignored.
        switch (requestId) {
            case 1:
                handleRegisterResponse(response);
                break;
            case 2:
                handleInviteCodeResponse(response);
                break;
        }
    }

    /**
     * optInt returns 0 when status is absent, so a reply such as {"data":{}} counts as success.
     * optString then yields an empty invite_code, which is still forwarded.
     */
    private void handleRegisterResponse(final String response) {
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(response);
            String msg = json.optString("msg");
            int status = json.optInt("status");
            JSONObject data = json.optJSONObject("data");
            if (status == 0 && data != null) {
                String inviteCode = data.optString("invite_code");
                Bundle bundle = new Bundle();
                bundle.putString("invite_code", inviteCode);
                if (!TextUtils.isEmpty(username)) {
                    bundle.putString("username", username);
                }
                IntentUtil.startActivityWithExtras(MineRegisterFirstActivity.this,
                        MineRegisterActivity.class, bundle, false);
            } else {
                // Prefers the server's msg. An empty or missing msg falls back to the generic
                // failure text.
                Toast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.request_failed) : msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(int requestId, Object tag) {
        // Only reports the failure. The progress indicator is dismissed in onComplete.
        Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(int requestId, Object tag) {
        // Runs for both request ids, so every request started here dismisses its indicator.
        ProgressHelper.dismiss();
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.btn_yaoqingma_register:
                submitInviteCode();
                break;
            case R.id.tv_reg:
                fetchInviteCode();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * No input is needed. Request id 2 routes the reply to handleInviteCodeResponse.
     */
    private void fetchInviteCode() {
        ProgressHelper.showMessageRes(this, R.string.managing, true);
        HttpUtil.get(2, "user/get-invite-code", this);
    }

    private void handleInviteCodeResponse(final String response) {
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(response);
            String msg = json.optString("msg");
            int status = json.optInt("status");
            JSONObject data = json.optJSONObject("data");
            if (status == 0 && data != null) {
                final String telephone = data.optString("telephone");
                // An empty telephone shows nothing at all, not even a toast.
                if (!TextUtils.isEmpty(telephone)) {
                    DialogUtils.showAlert(this, telephone, null,
                            getString(R.string.cancel), null, getString(R.string.tel), null, null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSEventTraceEngine.onClickEventEnter(v, this);
                                    // ACTION_DIAL opens the dialer with the number filled in but
                                    // does not place the call.
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + telephone));
                                    startActivity(intent);
                                    NBSEventTraceEngine.onClickEventExit();
                                }
                            });
                }
            } else {
                Toast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.request_failed) : msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
        }
    }

    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // super.onCreate runs first, then tracing starts under the class name.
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
