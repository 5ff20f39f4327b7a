/*
 * Shows an editable dealer profile form, fills it from a DealerInfoBean passed in the launching
 * intent, and saves changes to the "user/update" endpoint. On start, loadDealerData makes sure the
 * category list is cached (fetching it through InitManager if needed), then loadCategories parses
 * it and fillDealerForm fills the fields and ticks the dealer's categories. Pickers for avatar,
 * region and monthly sales write their choices into dealerInfo and the labels. Saving runs
 * validateForm, then uploadFace; if a cropped avatar file exists it is uploaded first and the save
 * is chained from handleUploadResponse, otherwise submitDealer posts at once. Request ids route
 * results through onActivityResult and onSuccess/onFailure.
 */
package com.valvato.b2b.modle.mine.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.util.AppPrefs;
import com.valvato.b2b.lib.util.BitmapUtils;
import com.valvato.b2b.lib.util.CommonUtils;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.util.IntentUtil;
import com.valvato.b2b.lib.widget.DialogUtils;
import com.valvato.b2b.lib.widget.DraweeView;
import com.valvato.b2b.lib.widget.HeadView;
import com.valvato.b2b.lib.widget.LoadingViewHelper;
import com.valvato.b2b.lib.widget.MyScrollView;
import com.valvato.b2b.lib.widget.NoScrollbarGridView;
import com.valvato.b2b.lib.widget.ProgressHelper;
import com.valvato.b2b.lib.widget.wheelView.wheelcity.WheelChangedListener;
import com.valvato.b2b.lib.widget.wheelView.wheelcity.WheelView;
import com.valvato.b2b.modle.mine.adapter.DealerCateAdapter;
import com.valvato.b2b.modle.mine.adapter.StringWheelAdapter;
import com.valvato.b2b.modle.mine.bean.CateBean;
import com.valvato.b2b.modle.mine.bean.DealerInfoBean;
import com.valvato.b2b.modle.mine.bean.SelectOption;
import com.valvato.b2b.modle.mine.controller.AddressFormatter;
import com.valvato.b2b.modle.others.activity.UserCameraActivity;
import com.valvato.b2b.sys.AppContext;
import com.valvato.b2b.sys.bean.AccountHolder;
import com.valvato.b2b.sys.bean.AddrBean;
import com.valvato.b2b.sys.consts.AppStorage;
import com.valvato.b2b.sys.init.InitManager;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click, touch, HTTP-response and scroll listener, so every callback below
 * shares the fields declared here.
 */
@NBSInstrumented
public class EditDealerInfoActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, HttpUtil.ResponseCallback, MyScrollView.OnScrollChangedListener, TraceFieldInterface {
    /**
     * Single mutable model for the session: it is filled from the intent and updated by the
     * region, monthly sales and avatar flows, and submitDealer reads it.
     */
    private DealerInfoBean dealerInfo;
    private HeadView headView;
    private DraweeView dealerHeader;
    private EditText shoperNameEdit, companyEdit, emailEdit, streetEdit, fixTelEdit;
    private TextView mobileText, provinceText, saleText;
    private LinearLayout provinceLayout, preSaleLayout;
    private MyScrollView scrollView;
    private NoScrollbarGridView gridView;
    /**
     * touched turns true on the first touch of the scroll view and is never reset; loading guards
     * loadDealerData against starting a second category load while one is pending.
     */
    private boolean touched, loading;
    private DealerCateAdapter cateAdapter;
    /**
     * saveRequest and uploadRequest are HTTP request ids matched in onSuccess and onFailure; the
     * other four are activity request codes matched in onActivityResult. They are used as switch
     * cases, so they must stay constant and distinct.
     */
    private final int saveRequest = 3;
    private final int uploadRequest = 5;
    private final int cameraRequest = 6;
    private final int galleryRequest = 7;
    private final int cropRequest = 8;
    private final int cityRequest = 9;
    /**
     * Target of the crop step. It is set before cropping finishes, so later code checks that it
     * exists and is non-empty before using it.
     */
    private File faceFile;
    private List<CateBean> cateList = new ArrayList<CateBean>();
    //月销售额选项列表
    private ArrayList<SelectOption> preSaleList = new ArrayList<SelectOption>();
    private String[] preSaleNames;
    /**
     * Wheel position of the monthly sales picker; onChanged updates it and the confirm handler
     * resets it to 0, so a confirm without scrolling picks the first option.
     */
    private int selectedIndex = 0;
    /**
     * Reused on every save; submitDealer clears it first, then appends each checked category id
     * followed by a comma.
     */
    private StringBuffer cateIdBuffer = new StringBuffer();
    private String addressText = " ";
    /**
     * Comma-joined category ids sent as "business"; a single space is sent when none is checked.
     */
    private String businessIds = " ";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_dealer_info;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            dealerInfo = (DealerInfoBean) intent.getSerializableExtra("dealerInfoBean");
        }
        // Without the extra the form starts empty, and the picks and the save fill this bean.
        if (dealerInfo == null) {
            dealerInfo = new DealerInfoBean();
        }

    }

    @Override
    protected void initData() {
        LoadingViewHelper.getInstance(EditDealerInfoActivity.this).bind(findViewById(R.id.include_nodatafound), new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                loadDealerData(true);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        headView = (HeadView) findViewById(R.id.headview);
        headView.setTextCenter(getResources().getString(R.string.dealer_regist));
        headView.setTextRightColor(getResources().getColor(R.color.txt_black));
        headView.setTextRight(getResources().getString(R.string.save));
        dealerHeader = (DraweeView) findViewById(R.id.dealer_header);
        scrollView = (MyScrollView) findViewById(R.id.myscrollview);
        gridView = (NoScrollbarGridView) findViewById(R.id.noscrollGridview);
        companyEdit = (EditText) findViewById(R.id.et_dealer_company);
        fixTelEdit = (EditText) findViewById(R.id.et_dealer_fix_tel);
        emailEdit = (EditText) findViewById(R.id.et_dealer_email);
        streetEdit = (EditText) findViewById(R.id.et_dealer_street);
        mobileText = (TextView) findViewById(R.id.dealer_moble);
        provinceLayout = (LinearLayout) findViewById(R.id.layout_province);
        preSaleLayout = (LinearLayout) findViewById(R.id.layout_pre_sale);
        provinceText = (TextView) findViewById(R.id.tv_province);
        saleText = (TextView) findViewById(R.id.tv_sale);
        shoperNameEdit = (EditText) findViewById(R.id.et_dealer_name);
        cateAdapter = new DealerCateAdapter(EditDealerInfoActivity.this);
        gridView.setAdapter(cateAdapter);
        loadDealerData(true);
    }

    /**
     * isShow only decides whether the loading spinner appears. When the cached category JSON is
     * empty the list is fetched first, and loadCategories runs from the listener; otherwise it
     * runs at once.
     */
    private void loadDealerData(boolean isShow) {
        // While a load is pending, further calls, such as the retry button, do nothing until
        // loadCategories clears the flag.
        if (!loading) {
            loading = true;
            if (isShow) {
                LoadingViewHelper.getInstance(EditDealerInfoActivity.this).showLoading();
            }
            if (TextUtils.isEmpty(AppPrefs.getCateList())) {
                InitManager.getInstance(EditDealerInfoActivity.this).loadCates(new InitManager.CateListener() {
                    @Override
                    public void onLoaded() {
                        loadCategories();
                    }
                });
            } else {
                loadCategories();
            }
        }
    }

    /**
     * Clears loading first, so even a failed parse allows a retry.
     */
    private void loadCategories() {
        loading = false;
        //加载经营范围类目
        try {
            JSONArray jsonArray = NBSJSONArrayInstrumentation.init(AppPrefs.getCateList());
            if (jsonArray != null) {
                // A parse exception is only printed, so cateList keeps its earlier contents, and
                // with nothing parsed yet the size check below sends the page to the no-data view.
                cateList = InitManager.getInstance(EditDealerInfoActivity.this).parseCateBeans(jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cateList.size() > 0) {
            fillDealerForm();
            LoadingViewHelper.getInstance(EditDealerInfoActivity.this).hide();
        } else {
            LoadingViewHelper.getInstance(EditDealerInfoActivity.this).showNoData();
        }
    }

    /**
     * Runs only once categories exist, because ticking the dealer's business scope needs cateList
     * to mark against.
     */
    private void fillDealerForm() {
        if (dealerInfo != null) {
            if (!TextUtils.isEmpty(dealerInfo.getFaceUrl())) {
                dealerHeader.setImage(dealerInfo.getFaceUrl());
            } else {
                dealerHeader.setImage(R.drawable.icon_user_photo_default);
            }
            companyEdit.setText(dealerInfo.getCompanyName());
            shoperNameEdit.setText(dealerInfo.getShoperName());
            if (!TextUtils.isEmpty(dealerInfo.getMobileTel())) {
                if (dealerInfo.getMobileTel().length() == 11) {
                    // Only an 11-character number is masked: characters 0-2, four asterisks, then
                    // from index 7, so "12345678901" becomes "123****8901". Any other length
                    // leaves the label unchanged.
                    String dealerMobile = dealerInfo.getMobileTel().substring(0, 3) + "****" + dealerInfo.getMobileTel().substring(7);
                    mobileText.setText(dealerMobile);
                }
            }
            emailEdit.setText(dealerInfo.getEmail());
            streetEdit.setText(dealerInfo.getAddress());
            fixTelEdit.setText(dealerInfo.getFixTelephone());
            // The region label is built from the stored ids; validateForm later treats a blank
            // label as a missing region.
            addressText = AddressFormatter.format(dealerInfo.getProvinceId(), dealerInfo.getCityId(), dealerInfo.getAreaId());
            provinceText.setText(addressText);
            saleText.setText(dealerInfo.getPreSales());
            List<CateBean> tempcateList = dealerInfo.getBusinessScope();
            if (tempcateList != null && tempcateList.size() > 0) {
                // For each category in the dealer's scope, every catalog entry with the same
                // cate_id is marked checked. This changes the shared cateList objects, so
                // submitDealer later sees these flags.
                for (int i = 0; i < tempcateList.size(); i++) {
                    CateBean tempbean = tempcateList.get(i);
                    for (int j = 0; j < cateList.size(); j++) {
                        CateBean sourcebean = cateList.get(j);
                        if (sourcebean.getCate_id().equals(tempbean.getCate_id())) {
                            sourcebean.setCheck(true);
                        }
                    }
                }
            }
            // Clearing first keeps a reload from adding the categories to the grid twice.
            cateAdapter.clear();
            cateAdapter.addCates(cateList);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.dealer_header:
                // A new, unattached View is passed as the keyboard-hiding anchor before the photo
                // source dialog opens.
                CommonUtils.hideKeyboard(EditDealerInfoActivity.this, new View(EditDealerInfoActivity.this));
                DialogUtils.showPhotoDialog(EditDealerInfoActivity.this, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        openCamera();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        openGallery();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }, true);

                break;
            case R.id.layout_province:
                // Skipped while the city chooser reports itself open. If region data is not cached
                // it is loaded first, with a progress message, and the chooser opens from the
                // listener.
                if (!CityChooiceActivity.isOpen()) {
                    if (TextUtils.isEmpty(AppPrefs.getCitys())) {
                        ProgressHelper.showMessageRes(EditDealerInfoActivity.this, R.string.loading, true);
                        InitManager.getInstance(EditDealerInfoActivity.this).loadRegions(new InitManager.RegionListener() {
                            @Override
                            public void onLoaded() {
                                openCityChooser();
                            }
                        });
                    } else {
                        openCityChooser();
                    }
                }
                break;
            case R.id.layout_pre_sale:
                // Same cache-or-fetch pattern as the region picker, using the cached dictionary
                // for the sales options.
                if (TextUtils.isEmpty(AppPrefs.getPresaleAddress())) {
                    ProgressHelper.showMessageRes(EditDealerInfoActivity.this, R.string.loading, true);
                    InitManager.getInstance(EditDealerInfoActivity.this).loadDicts(new InitManager.DictListener() {
                        @Override
                        public void onLoaded() {
                            loadPreSales();
                        }
                    });
                } else {
                    loadPreSales();
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * A parse failure shows a hint toast and leaves preSaleList as it was; showPreSaleDialog is
     * still called and shows nothing if the list is empty.
     */
    private void loadPreSales() {
        try {
            JSONArray jsonArray = NBSJSONArrayInstrumentation.init(AppPrefs.getPresaleAddress());
            if (jsonArray != null) {
                preSaleList = InitManager.getInstance(EditDealerInfoActivity.this).parseItems(jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(EditDealerInfoActivity.this, getResources().getString(R.string.mine_reg_sale_tip), Toast.LENGTH_SHORT).show();
        }
        showPreSaleDialog();
    }

    private void openCityChooser() {
        IntentUtil.startActivityForResult(EditDealerInfoActivity.this, CityChooiceActivity.class, cityRequest);
    }

    /**
     * 显示月销售额选择框
     */
    private void showPreSaleDialog() {
        // The option titles are copied into preSaleNames, whose indexes line up with preSaleList,
        // so selectedIndex addresses both arrays.
        if (preSaleList != null && preSaleList.size() > 0) {
            preSaleNames = new String[preSaleList.size()];
            for (int i = 0; i < preSaleList.size(); i++) {
                preSaleNames[i] = preSaleList.get(i).getTitle();
            }
            DialogUtils.showWheelDialog(EditDealerInfoActivity.this, true, "", "", new StringWheelAdapter(EditDealerInfoActivity.this, preSaleNames), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    saleText.setText(preSaleNames[selectedIndex]);
                    // The id sent as sale_per_month is the option's getIndex() value turned into a
                    // string, while the visible title is kept as preSales.
                    dealerInfo.setPreSalesId("" + preSaleList.get(selectedIndex).getIndex());
                    dealerInfo.setPreSales(preSaleNames[selectedIndex]);
                    selectedIndex = 0;
                    NBSEventTraceEngine.onClickEventExit();
                }
            }, new WheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    selectedIndex = newValue;
                }
            });

        }
    }

    @Override
    protected void initListener() {
        dealerHeader.setOnClickListener(this);
        scrollView.setOnScrollChangedListener(this);
        scrollView.setOnTouchListener(this);
        provinceLayout.setOnClickListener(this);
        preSaleLayout.setOnClickListener(this);
        // Back in the header just finishes; unsaved edits are dropped.
        headView.setOnClickLeftViewListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        headView.setOnClickRightTextListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // A visible progress dialog means an upload or region or sales load is still
                // running, so a second save is refused with a toast.
                if (ProgressHelper.isShowing()) {
                    Toast.makeText(EditDealerInfoActivity.this, R.string.load_data_tip, Toast.LENGTH_SHORT).show();
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if (validateForm()) {
                    // faceFile may be null or point to an unfinished crop; uploadFace then falls
                    // back to saving without an avatar.
                    uploadFace(faceFile);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Checks run in order and only the first failure is reported: shop name, real name, region
     * label, street, street length, monthly sales label. Email and fixed phone are not checked
     * here.
     */
    private boolean validateForm() {
        String realName = shoperNameEdit.getText().toString().trim();
        String shopName = companyEdit.getText().toString().trim();
        String provinceName = provinceText.getText().toString().trim();
        String fixTellPhone = fixTelEdit.getText().toString().trim();
        String street = streetEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        String preSales = saleText.getText().toString().trim();
        boolean validData = false;
        if (TextUtils.isEmpty(shopName)) {
            Toast.makeText(EditDealerInfoActivity.this, getResources().getString(R.string.error_shop_name_null), Toast.LENGTH_SHORT).show();
            CommonUtils.requestFocusOnTouch(companyEdit);
        } else if (TextUtils.isEmpty(realName)) {
            Toast.makeText(EditDealerInfoActivity.this, getResources().getString(R.string.error_shoper_name_null), Toast.LENGTH_SHORT).show();
            CommonUtils.requestFocusOnTouch(shoperNameEdit);
        } else if (TextUtils.isEmpty(provinceName)) {
            Toast.makeText(EditDealerInfoActivity.this, getResources().getString(R.string.error_citys_null), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(street)) {
            Toast.makeText(EditDealerInfoActivity.this, getResources().getString(R.string.error_street_null), Toast.LENGTH_SHORT).show();
            CommonUtils.requestFocusOnTouch(streetEdit);
        } else if (street.length() < 5 || street.length() > 120) {
            Toast.makeText(EditDealerInfoActivity.this, R.string.error_street_length, Toast.LENGTH_SHORT).show();
            CommonUtils.requestFocusOnTouch(streetEdit);
        } else if (TextUtils.isEmpty(preSales)) {
            Toast.makeText(EditDealerInfoActivity.this, getResources().getString(R.string.error_sale_null), Toast.LENGTH_SHORT).show();
        } else {
            validData = true;
        }
        return validData;
    }

    private void submitDealer() {
        // The whole category list becomes the business scope. Only entries with isCheck() set
        // contribute ids below, and each save starts from an empty buffer.
        dealerInfo.setBusinessScope(cateList);
        cateIdBuffer.setLength(0);
        List<CateBean> mcateList = dealerInfo.getBusinessScope();
        for (int i = 0; i < mcateList.size(); i++) {
            CateBean tempBean = mcateList.get(i);
            // 按完整 id 比较，避免 "1" 被 "12," 误判为已存在
            if (tempBean.isCheck() && !("," + cateIdBuffer.toString()).contains("," + tempBean.getCate_id() + ",")) {
                cateIdBuffer.append(tempBean.getCate_id()).append(",");
            }
        }
        HashMap<String, Object> dealerPostPairs = new HashMap<String, Object>();
        dealerPostPairs.put("province", dealerInfo.getProvinceId());
        dealerPostPairs.put("city", dealerInfo.getCityId());
        dealerPostPairs.put("area", dealerInfo.getAreaId());
        dealerPostPairs.put("address", streetEdit.getText().toString().trim());
        dealerPostPairs.put("sale_per_month", dealerInfo.getPreSalesId());
        // The trailing comma is cut off, so a buffer "3,12," is sent as "3,12".
        if (cateIdBuffer.length() > 0) {
            businessIds = cateIdBuffer.toString().substring(0, cateIdBuffer.length() - 1);
        } else {
            businessIds = " ";
        }
        dealerPostPairs.put("business", businessIds);
        // The face value is the local_file path from a successful upload, or whatever the bean
        // held before when no new avatar was uploaded.
        dealerPostPairs.put("face", dealerInfo.getFace());
        // Blank optional fields are sent as a single space instead of an empty string.
        dealerPostPairs.put("email", TextUtils.isEmpty(emailEdit.getText().toString().trim()) ? " " : emailEdit.getText().toString().trim());
        dealerPostPairs.put("phone", TextUtils.isEmpty(fixTelEdit.getText().toString().trim()) ? " " : fixTelEdit.getText().toString().trim());
        dealerPostPairs.put("shop_name", TextUtils.isEmpty(companyEdit.getText().toString().trim()) ? " " : companyEdit.getText().toString().trim());
        dealerPostPairs.put("real_name", TextUtils.isEmpty(shoperNameEdit.getText().toString().trim()) ? " " : shoperNameEdit.getText().toString().trim());
        // The full-page loading view covers the form until handleSaveResponse hides it or
        // onFailure replaces it with the error view.
        LoadingViewHelper.getInstance(EditDealerInfoActivity.this).showLoading();
        HttpUtil.postWithParams(saveRequest, "user/update", dealerPostPairs, EditDealerInfoActivity.this);
    }

    /**
     * 打开照相
     */
    private void openCamera() {
        Intent intent = new Intent(EditDealerInfoActivity.this, UserCameraActivity.class);
        startActivityForResult(intent, cameraRequest);
    }

    private void openGallery() {
        CommonUtils.pickImage(this, galleryRequest);
    }

    /**
     * The picked image is first written as a JPEG with a random name in the cache dir
     * (compressToFile gets 960 as passed). Only if that file exists and is non-empty is a second
     * random file set as faceFile and a square crop, screen width on both sides, started with
     * cropRequest.
     */
    private void compressAndCrop(String sourcePath) {
        if (!TextUtils.isEmpty(sourcePath)) {
            File compressedFile = new File(AppStorage.cacheDir, UUID.randomUUID() + ".jpg");
            BitmapUtils.compressToFile(sourcePath, compressedFile.getAbsolutePath(), 960, Bitmap.CompressFormat.JPEG);
            if (compressedFile.exists() && compressedFile.length() > 0) {
                faceFile = new File(AppStorage.cacheDir, UUID.randomUUID() + ".jpg");
                CommonUtils.cropImage(this, compressedFile, faceFile, CommonUtils.getScreenWidth(this), CommonUtils.getScreenWidth(this), cropRequest);
            }
        }
    }

    private void showCroppedFace() {
        if (faceFile != null && faceFile.exists() && faceFile.length() > 0) {
            dealerHeader.setImage(faceFile);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped entirely; super.onActivityResult is also called
        // only on RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case cameraRequest:
                    String path = null;
                    if (data != null) {
                        // The camera screen returns its file path in the "outputPath" extra; a
                        // null path makes compressAndCrop do nothing.
                        path = data.getStringExtra("outputPath");
                    }
                    compressAndCrop(path);
                    break;
                case galleryRequest:
                    compressAndCrop(CommonUtils.getPicturePath(EditDealerInfoActivity.this, data));
                    break;
                case cropRequest:
                    showCroppedFace();
                    break;
                case cityRequest:
                    handleCityResult(data);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Levels missing from the result keep " " as both id and name. The label joins the names with
     * a space after each, for example "P C A ", and is set only when the result has extras.
     */
    private void handleCityResult(Intent data) {
        String provinceId = " ";
        String provinceName = " ";
        String cityId = " ";
        String cityName = " ";
        String areaId = " ";
        String areaName = " ";
        if (data != null && data.getExtras() != null) {
            AddrBean p = (AddrBean) data.getExtras().get("p");
            AddrBean c = (AddrBean) data.getExtras().get("c");
            AddrBean a = (AddrBean) data.getExtras().get("a");
            StringBuffer sbBuffer = new StringBuffer();
            if (p != null) {
                provinceId = String.valueOf(p.getRegion_id());
                provinceName = p.getRegion_name();
                sbBuffer.append(provinceName).append(" ");
            }
            if (c != null) {
                cityId = String.valueOf(c.getRegion_id());
                cityName = c.getRegion_name();
                sbBuffer.append(cityName).append(" ");
            }
            if (a != null) {
                areaId = String.valueOf(a.getRegion_id());
                areaName = a.getRegion_name();
                sbBuffer.append(areaName).append(" ");
            }
            provinceText.setText(sbBuffer.toString());
            dealerInfo.setProvinceId(provinceId);
            dealerInfo.setProvince(provinceName);
            dealerInfo.setCityId(cityId);
            dealerInfo.setCity(cityName);
            dealerInfo.setAreaId(areaId);
            dealerInfo.setArea(areaName);
        }
    }

    @Override
    public void onScrolled(int t) {
        // Until the user first touches the scroll view, any scroll is sent back to the top, so
        // scrolls from layout or focus changes are undone.
        if (!touched) {
            scrollView.scrollTo(0, 0);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touched = true;
        // Returning false lets the scroll view still handle the touch; the listener only records
        // that one happened.
        return false;
    }

    /**
     * 上传头像
     *
     * @param file
     */
    private void uploadFace(File file) {
        // A missing or deleted faceFile skips the upload and saves at once.
        if (file != null && file.exists()) {
            AccountHolder mHold = AppContext.getInstance().getServInfoBean();
            String baseUrl = null;
            if (mHold != null && mHold.getContactInfo() != null) {
                baseUrl = mHold.getContactInfo().getImageHost();
            }
            // The image host comes from the account's contact info; if it is absent the built-in
            // host is used, and "/postImg/store" is appended in both cases.
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = "http://img-process.example";
            }
            baseUrl += "/postImg/store";
            // This progress dialog is what the save button's isShowing check looks for, and
            // handleUploadResponse or onFailure dismisses it.
            ProgressHelper.showMessageRes(EditDealerInfoActivity.this, R.string.managing, true);
            HashMap<String, Object> dealerheadParmas = new HashMap<String, Object>();
            dealerheadParmas.put("imgType", "user@avator");
            dealerheadParmas.put("website", "example_b2b_market");
            dealerheadParmas.put("uploadImgs[]", new File[]{file});
            HttpUtil.postWithBasePath(uploadRequest, baseUrl, null, dealerheadParmas, EditDealerInfoActivity.this);
        } else {
            submitDealer();
        }
    }

    @Override
    public void onComplete(int requestId, Object tag) {

    }

    @Override
    public void onSuccess(int requestId, Object tag, String respString) {
        switch (requestId) {
            case saveRequest:
                handleSaveResponse(respString);
                break;
            case uploadRequest:
                handleUploadResponse(respString);
                break;
        }
    }

    /**
     * Needs status 0 and a data array. For every entry whose img_url is non-empty, the activity
     * result is set to OK, the stored face path and URL are replaced, and a save is sent. An empty
     * URL or bad status shows a failure toast and no save.
     */
    private void handleUploadResponse(String respString) {
        //处理头像上传结果
        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(respString);
            int status = obj.optInt("status");
            JSONArray jdataArray = obj.optJSONArray("data");
            if (status == 0 && jdataArray != null) {
                for (int k = 0; k < jdataArray.length(); k++) {
                    JSONObject jdataObj = jdataArray.optJSONObject(k);
                    String imgUrl = jdataObj.optString("img_url");
                    String imgPath = jdataObj.optString("local_file");
                    if (!TextUtils.isEmpty(imgUrl)) {
                        setResult(RESULT_OK);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.head_image_sucess), Toast.LENGTH_SHORT).show();
                        dealerInfo.setFace(imgPath);
                        dealerInfo.setFaceUrl(imgUrl);
                        submitDealer();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.head_image_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.head_image_fail), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after success, failure and parse errors alike, so the upload progress dialog never
        // stays open.
        ProgressHelper.dismiss();
    }

    /**
     * Status 0 opens ShowDealerInfoActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen;
     * any other status only toasts, leaving the form for another try.
     */
    private void handleSaveResponse(String respString) {
        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(respString);
            int status = obj.optInt("status");
            String msg = obj.optString("msg");
            if (status == 0) {
                Toast.makeText(EditDealerInfoActivity.this, getResources().getString(R.string.save_dealer_sucess), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(EditDealerInfoActivity.this, ShowDealerInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(EditDealerInfoActivity.this, R.string.save_dealer_fail, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hides the loading view whatever the outcome, including a parse exception.
        LoadingViewHelper.getInstance(EditDealerInfoActivity.this).hide();
    }

    @Override
    public void onFailure(int requestId, Object tag) {
        switch (requestId) {
            // A failed save swaps in the error view, whose reload button runs the category load
            // again rather than resending the save.
            case saveRequest:
                Toast.makeText(EditDealerInfoActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                showLoadError();
                break;
            case uploadRequest:
                ProgressHelper.dismiss();
                Toast.makeText(EditDealerInfoActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Sets up the shared no-data view with an icon, tip and reload button, and points the button
     * at loadDealerData(true).
     */
    private void showLoadError() {
        LoadingViewHelper.getInstance(EditDealerInfoActivity.this).showNoData();
        LoadingViewHelper.getInstance(EditDealerInfoActivity.this).setNoDataImage(R.drawable.icon_tips);
        LoadingViewHelper.getInstance(EditDealerInfoActivity.this).setNoDataTip(getResources().getString(R.string.no_data_found));
        LoadingViewHelper.getInstance(EditDealerInfoActivity.this).setRefreshButtonText(getResources().getString(R.string.reload));
        LoadingViewHelper.getInstance(EditDealerInfoActivity.this).setRefreshClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                loadDealerData(true);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * These lifecycle overrides only add the NBS trace and state calls around the normal super
     * calls; the form itself is set up through the base class hooks getLayoutId, initView,
     * initData and initListener.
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
