/*
 * Collects a shop name, a contact name, a region and a street address and posts them to
 * user/update-info, then moves to the main screen; the header's skip text offers a dialog that
 * also leads there without posting anything. Picking a region needs the region list: it is fetched
 * from system/pull-region only when AppPrefs holds no cached copy, stored there on success, and
 * then the chooser activity is opened for request code 100. onActivityResult turns the returned
 * province, city and area beans into the ids sent on submit and the label shown in the city field.
 * One HttpUtil callback serves both requests, and the request type selects the handler.
 */
package com.valvato.b2b.modle.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.valvato.b2b.MainActivity;
import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.util.ActivityUtils;
import com.valvato.b2b.lib.util.AppPrefs;
import com.valvato.b2b.lib.util.CommonUtils;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.util.IntentUtil;
import com.valvato.b2b.lib.widget.DialogUtils;
import com.valvato.b2b.lib.widget.HeadView;
import com.valvato.b2b.lib.widget.ProgressHelper;
import com.valvato.b2b.sys.bean.AddrBean;
import com.valvato.b2b.sys.consts.ApiUrls;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 完善基础信息
 */
@NBSInstrumented
public class MineFullBaseInfoActivity extends BaseActivity implements
        View.OnClickListener, HttpUtil.ResponseCallback, TraceFieldInterface {

    private HeadView headView;

    /** 店铺名 */
    private EditText shopNameEdit;

    /** 负责人 */
    private EditText shoperNameEdit;

    /** 地址选择 */
    private TextView cityText;

    /**街道地址*/
    private EditText streetAddrEdit;

    private Button commitButton;

    private AddrBean provinceBean;

    /**
     * Region ids stay "" until the chooser returns, and submit sends them as they are, so an
     * unpicked region posts empty strings.
     */
    private String provinceId = "";

    private AddrBean cityBean;

    private String cityId = "";

    private AddrBean areaBean;
    private String areaId = "";

    /**
     * Same object as this; kept so the anonymous listeners can pass the activity to DialogUtils
     * and the Intent.
     */
    private MineFullBaseInfoActivity activity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_full_base_info;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

        activity = this;

        headView = (HeadView) findViewById(R.id.view_title);
        headView.setTextCenter(R.string.full_info);
        headView.setTextRight(R.string.skip_out);
        headView.setTextRightSize(10);
        // The skip text opens a confirm dialog; its listener calls navigateToMain, which drops
        // whatever was typed.
        headView.setOnClickRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                DialogUtils.showAlert(activity, getString(R.string.skip_up_edit_title), getString(R.string
                                .skip_up_edit_msg), getString(R.string.skip_up_edit_title), null,
                        getString(R.string.cotinue_tianxie), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                navigateToMain();
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        }, null, null);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Back only closes this screen and does not go to the main screen.
        headView.setOnClickLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        shopNameEdit = (EditText) findViewById(R.id.edit_shop_name);
        shoperNameEdit = (EditText) findViewById(R.id.edit_shoper_name);
        cityText = (TextView) findViewById(R.id.txt_city);
        streetAddrEdit = (EditText) findViewById(R.id.edit_street_addr);
        commitButton = (Button) findViewById(R.id.btn_commit);
    }

    /**
     * 进入首页
     */
    private void navigateToMain() {
        // Closes the login activity, starts MainActivity with CLEAR_TOP so a running instance
        // comes forward and the activities above it are removed, passes fromReg false, and
        // finishes this screen.
        ActivityUtils.finishMineLoginActivity();
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("fromReg", false);
        startActivity(intent);
        finish();
    }

    @Override
    protected void initListener() {

        cityText.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    /**
     * The two types must differ, because the switches below tell the requests apart by them.
     */
    private static final int citiesRequestType = 2; //请求地区数据的请求类型
    private static final int updateRequestType = 1; //完善资料的请求类型

    @Override
    public void onSuccess(int requestType, Object tag, String response) {
        switch (requestType){
            case citiesRequestType:
                handleCitiesResponse(response);
                break;

            case updateRequestType:
                handleUpdateResponse(response);
                break;
        }
    }

    @Override
    public void onFailure(int requestType, Object tag) {
        switch (requestType){
            // A failed region fetch leaves the cache empty, so the next tap fetches again.
            case citiesRequestType:
                Toast.makeText(this, R.string.error_citys, Toast.LENGTH_SHORT).show();
                break;

            case updateRequestType:
                Toast.makeText(this, R.string.request_failed,Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onComplete(int requestType, Object tag) {
        ProgressHelper.dismiss();
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.txt_city: //选择地址
                //一个防多次点的过滤器
                if(!CityChooiceActivity.isFastClick()){
                    //如果没有本地缓存，则请求地区数据
                    if(TextUtils.isEmpty(AppPrefs.getCitys())){
                        requestCityList();
                    }else { //如果存在缓存，则直接用
                        openCityChooser();
                    }
                }
                break;

            // Submit posts without checking any field; the server's status and msg decide the
            // outcome.
            case R.id.btn_commit:
                submit();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 解析服务器响应：城市数据列表
     */
    private void handleCitiesResponse(String response){
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
            String msg = jsonObject.optString("msg");
            int code = jsonObject.optInt("status");
            JSONObject obj = jsonObject.optJSONObject("data");

            // The cache is written only when status is 0 and data is a JSON object, and the whole
            // response text is stored, not just data.
            if (code == 0 && obj != null){
                AppPrefs.setCitys(response);
                openCityChooser();
            }else {
                Toast.makeText(this, TextUtils.isEmpty(msg)? getString(R.string.error_citys): msg, Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, R.string.error_citys, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 请求城市列表
     */
    private void requestCityList(){
        ProgressHelper.showMessageRes(this, R.string.managing, true);
        // Unlike the update call, this passes a full URL built from ApiUrls.androidUrl.
        HttpUtil.getUrl(citiesRequestType, ApiUrls.androidUrl + "/system/pull-region", this);
    }

    /**
     * 打开城市选择器
     */
    private void openCityChooser(){
        // Request code 100 must match the check in onActivityResult.
        IntentUtil.startActivityForResult(this, CityChooiceActivity.class, 100);
    }

    /**
     * 提交完善信息
     */
    private void submit(){
        CommonUtils.hideKeyboard(this, new View(this));
        requestUpdateInfo();
    }

    /**
     * 请求提交完善资料
     */
    private void requestUpdateInfo(){
        // All text fields are trimmed; the region ids are the strings set in onActivityResult, or
        // "" if nothing was picked.
        ProgressHelper.showMessageRes(this, R.string.managing, true);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shop_name", shopNameEdit.getText().toString().trim());
        params.put("real_name", shoperNameEdit.getText().toString().trim());
        params.put("province", provinceId);
        params.put("city", cityId);
        params.put("area", areaId);
        params.put("address", streetAddrEdit.getText().toString().trim());
        HttpUtil.postWithParams(updateRequestType, "user/update-info", params, this);

    }

    /**
     * 解析服务器响应：提交完善信息
     */
    private void handleUpdateResponse(String response){
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
            String msg = jsonObject.optString("msg");
            int code = jsonObject.optInt("status");

            // Success goes to the main screen, the same way the skip dialog does.
            if (code == 0){
                navigateToMain();
            }else{
                Toast.makeText(this, TextUtils.isEmpty(msg)? getString(R.string.request_failed): msg,Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, R.string.request_failed,Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the chooser is handled; cancelling keeps the earlier ids
        // and label.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            provinceBean = (AddrBean) data.getSerializableExtra("p"); //省
            cityBean = (AddrBean) data.getSerializableExtra("c"); //市
            areaBean = (AddrBean) data.getSerializableExtra("a"); //区
            
            // A null bean leaves its id from any earlier pick unchanged.
            if (provinceBean != null) {
                provinceId = provinceBean.getRegion_id() + "";
            }
            if (cityBean != null) {
                cityId = cityBean.getRegion_id() + "";
            }
            if (areaBean != null) {
                areaId = areaBean.getRegion_id() + "";
            }

            // Joins the names with a space after each, e.g. province A, city B, area C gives "A B
            // C " with a trailing space; a null bean adds nothing.
            StringBuffer buf = new StringBuffer();
            if(provinceBean != null){
                buf.append(provinceBean.getRegion_name()).append(" ");
            }
            if(cityBean != null){
                buf.append(cityBean.getRegion_name()).append(" ");
            }
            if(areaBean != null){
                buf.append(areaBean.getRegion_name()).append(" ");
            }
            cityText.setText(buf.toString());
            
        }
    }

    /**
     * Prints the Hack class object to standard output; nothing in this class calls it.
     */
    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }

    /**
     * Starts tracing under the class name after super.onCreate; the overrides below report the
     * later lifecycle events under the same name.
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
