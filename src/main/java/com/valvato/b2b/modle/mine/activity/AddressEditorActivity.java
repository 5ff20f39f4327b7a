/*
 * Lets the user add a new consignee address, or edit one passed in through the "AddressInfo"
 * intent extra, with name, phone, region, street, ID card number and front and back ID card
 * photos. Saving is a chain of steps: validateForm, then uploadCardImages, then
 * handleUploadResponse fills the image URLs, then submitAddress posts an add or update, and
 * handleSaveResponse finishes with RESULT_OK. Region picking uses region JSON cached in AppPrefs,
 * fetching it first when absent, and reads the ids back from CityChooiceActivity's result. Photos
 * from the camera or gallery are compressed and stored in the front or back slot chosen by
 * imageIndex, which must be set before the picker opens.
 */
package com.valvato.b2b.modle.mine.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.util.BitmapUtils;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.util.IntentUtil;
import com.valvato.b2b.lib.util.PhoneUtils;
import com.valvato.b2b.lib.util.AppPrefs;
import com.valvato.b2b.lib.util.CommonUtils;
import com.valvato.b2b.lib.widget.DraweeView;
import com.valvato.b2b.lib.widget.HeadView;
import com.valvato.b2b.lib.widget.DialogUtils;
import com.valvato.b2b.lib.widget.ProgressHelper;
import com.valvato.b2b.modle.mine.bean.AddressInfo;
import com.valvato.b2b.modle.mine.controller.AddressFormatter;
import com.valvato.b2b.modle.others.activity.UserCameraActivity;
import com.valvato.b2b.sys.AppContext;
import com.valvato.b2b.sys.bean.AddrBean;
import com.valvato.b2b.sys.bean.AccountHolder;
import com.valvato.b2b.sys.consts.ApiUrls;
import com.valvato.b2b.sys.consts.AppStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地址编辑
 */
public class AddressEditorActivity extends BaseActivity implements View.OnClickListener, HttpUtil.ResponseCallback {
    /**
     * These codes serve both as HTTP request ids and as activity-result codes, so they must stay
     * distinct for onSuccess, onFailure and onActivityResult to route correctly.
     */
    private final int REQUEST_UPDATE = 0x1;
    private final int REQUEST_ADD = 0x2;
    private final int REQUEST_REGION = 0x3;
    private final int REQUEST_CAMERA = 0x4;
    private final int REQUEST_GALLERY = 0x5;
    private final int REQUEST_TYPECHOICE = 0x6;
    private final int REQUEST_CITY = 0x7;
    private final int REQUEST_UPLOAD = 0x8;
    private HeadView headView;
    private EditText nameEdit, phoneEdit, addressEdit, cardEdit;
    private TextView provinceView;
    private AddressInfo addressInfo = null;
    /**
     * True when an AddressInfo extra was passed in. Both save paths use it to choose between the
     * update and add requests.
     */
    private boolean editing = false;
    /**
     * Sent as "address_id" only with the update request.
     */
    private String addressId = "";
    /**
     * provinceId, cityId and areaId are filled by readRegionResult. submitAddress uses them only
     * once a region has been picked, that is, once province is non-null.
     */
    private String provinceId = "";
    private String cityId = "";
    private String areaId = "";
    private DraweeView frontImageView;
    private DraweeView backImageView;
    /**
     * Paths shown in the two image views. In edit mode they start from the address's card image
     * fields. Only paths that name an existing local file are uploaded.
     */
    private String frontImagePath = "";
    private String backImagePath = "";
    /**
     * Values sent as card_img_front and card_img_back. In edit mode they start from the address's
     * original image fields, and a successful upload replaces them.
     */
    private String frontImageUrl = "";
    private String backImageUrl = "";
    /**
     * Slot for the next picked photo: 0 is front, 1 is back. It is set before the picker opens and
     * read when the result comes back.
     */
    private int imageIndex;
    private String imageHost = "";
    /**
     * Files sent in the latest upload, front before back. handleUploadResponse uses its size to
     * map response entries to slots.
     */
    private ArrayList<File> compressFiles = new ArrayList<>();
    /**
     * Filled by the region picker. A null province means no region was picked in this screen, so
     * submitAddress falls back to the ids in addressInfo.
     */
    private AddrBean province,city,area;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_addr_editor;
    }

    @Override
    protected void initView() {
        // bindViews reads addressInfo to choose the title and prefill the form, so it must be set
        // here before that runs.
        Intent intent = getIntent();
        if (null != intent) {
            addressInfo = (AddressInfo) intent.getSerializableExtra("AddressInfo");
            editing = addressInfo != null;
            if (null != addressInfo) {
                addressId = addressInfo.getAddress_id();
            }
        }
    }

    @Override
    protected void initData() {
        bindViews();
    }

    @Override
    protected void initListener() {
        headView.setOnClickLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setOnClickRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploading starts only after every check passes. uploadCardImages then leads on
                // to submitAddress, either directly or through the upload response.
                if (validateForm()) {
                    uploadCardImages();
                }
            }
        });
        provinceView.setOnClickListener(this);
        frontImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
    }

    private void bindViews() {
        headView = (HeadView) findViewById(R.id.headview);
        headView.setTextRight(getString(R.string.save));
        headView.setTextRightColor(getResources().getColor(R.color.text_color_black));
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        addressEdit = (EditText) findViewById(R.id.et_address);
        provinceView = (TextView) findViewById(R.id.tv_province);
        cardEdit = (EditText) findViewById(R.id.et_card);
        frontImageView = (DraweeView) findViewById(R.id.iv_icon1);
        backImageView = (DraweeView) findViewById(R.id.iv_icon2);
        AccountHolder holder = AppContext.getInstance().getServInfoBean();
        // Host info may be missing, in which case imageHost keeps its initial value.
        if (null != holder && null != holder.getHostInfo()) {
            imageHost = holder.getHostInfo().getImageHost();
        }
        if (addressInfo == null) {
            headView.setTextCenter(getString(R.string.mine_addr_add));
        } else {
            headView.setTextCenter(getString(R.string.mine_addr_edit));
            nameEdit.setText(addressInfo.getUsername());
            phoneEdit.setText(addressInfo.getTel());
            addressEdit.setText(addressInfo.getDistrict());
            cardEdit.setText(addressInfo.getCard_id());
            // The region label is filled only when the address has a province id. Otherwise
            // provinceView stays empty, and validateForm rejects the form until a region is
            // picked.
            if (!TextUtils.isEmpty(addressInfo.getProvinceId())) {
                provinceView.setText(AddressFormatter.formatRegion(addressInfo.getProvinceId(), addressInfo.getCityId(), addressInfo.getAreaId()));
            }
            frontImagePath = addressInfo.getCard_img_front();
            backImagePath = addressInfo.getCard_img_back();
            // showImages draws only when both paths are non-empty, so an address with one stored
            // image shows neither.
            showImages(frontImagePath, backImagePath);
            // The original URLs are kept so that a save without new photos resends the existing
            // values.
            frontImageUrl = addressInfo.getCard_img_orig_front();
            backImageUrl = addressInfo.getCard_img_orig_back();
        }
    }

    /**
     * 提交地址
     */
    private void submitAddress(int type) {
        HashMap<String, Object> params = new HashMap<>();
        String userName = nameEdit.getText().toString().trim();
        String userMobile = phoneEdit.getText().toString().trim();
        String userStreet = addressEdit.getText().toString().trim();
        String userCard = cardEdit.getText().toString().trim();
        params.put("consignee", userName);
        params.put("phone", userMobile);
        params.put("address_detail", userStreet);
        params.put("id_card", userCard);
        params.put("card_img_front",frontImageUrl);
        params.put("card_img_back",backImageUrl);
        // When no region was picked in this screen, the ids stored on the address being edited are
        // reused. Otherwise the ids from readRegionResult are sent.
        if (province == null){
            params.put("province", addressInfo.getProvinceId());
            params.put("city", addressInfo.getCityId());
            params.put("area", addressInfo.getAreaId());
        }else{
            params.put("province", provinceId);
            params.put("city", cityId);
            params.put("area", areaId);
        }
        // The type chooses both the endpoint and the request id, which onSuccess uses to route the
        // reply. Only the update carries address_id.
        if (type == REQUEST_ADD) {
            HttpUtil.postWithParams(REQUEST_ADD, "consignee/add", params, this);
        } else {
            params.put("address_id", addressId);
            HttpUtil.postWithParams(REQUEST_UPDATE, "consignee/update", params, this);
        }
    }

    /**
     * 处理图片上传
     */
    private void uploadCardImages() {
        // Cleared so files from an earlier save attempt are not sent again.
        compressFiles.clear();
        File frontFile = new File(frontImagePath);
        File backFile = new File(backImagePath);
        // Paths that name no existing local file are left out, and their current URL is kept.
        // Example: when only a new back photo was picked, compressFiles holds one file.
        if (frontFile.exists()) {
            compressFiles.add(frontFile);
        }
        if (backFile.exists()) {
            compressFiles.add(backFile);
        }
        if (compressFiles.size() > 0) {
            File[] imgs = compressFiles.toArray(new File[0]);
            String url = "";
            AccountHolder holder = AppContext.getInstance().getServInfoBean();
            if (null != holder && null != holder.getHostInfo()) {
                url = holder.getHostInfo().getUploadHost();
            }
            // Falls back to a fixed upload host when the account has none configured.
            if (TextUtils.isEmpty(url)) {
                url = "http://img-process.example";
            }
            url = url + "/postImg/store";
            HashMap<String, Object> params = new HashMap<>();
            params.put("imgType", "user@idcard");
            params.put("website", "wzh_b2b_market");
            // All selected files go in one request as the "uploadImgs[]" field, in front-then-back
            // order.
            params.put("uploadImgs[]", imgs);
            // The progress dialog shown here is dismissed by onComplete once the request ends.
            ProgressHelper.showMessageRes(this, R.string.submiting, true);
            HttpUtil.postWithBasePath(REQUEST_UPLOAD, url, null, params, this);
        } else {
            // With no new photos, the address is submitted at once using the existing image URLs.
            ProgressHelper.showMessageRes(this, R.string.submiting, true);
            if (editing){
                submitAddress(REQUEST_UPDATE);
            }else{
                submitAddress(REQUEST_ADD);
            }
        }
    }

    /**
     * 表单验证
     */
    private boolean validateForm() {
        // Checks run in order and stop at the first failure. Each failure shows a toast and, for
        // text fields, moves focus there. The method returns true only when every check passes.
        boolean validate = false;
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            Toast.makeText(AddressEditorActivity.this, R.string.error_name_null, Toast.LENGTH_SHORT).show();
            CommonUtils.requestFocusOnTouch(nameEdit);
        } else if (nameEdit.getText().toString().trim().contains("先生") || nameEdit.getText().toString().trim().contains("小姐") || !CommonUtils.containsChinese(nameEdit.getText().toString().trim())) {
            Toast.makeText(AddressEditorActivity.this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
            CommonUtils.requestFocusOnTouch(nameEdit);
        } else if (nameEdit.getText().toString().trim().length() < 2) {
            Toast.makeText(AddressEditorActivity.this, R.string.error_name_length, Toast.LENGTH_SHORT).show();
            CommonUtils.requestFocusOnTouch(nameEdit);
        } else if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            Toast.makeText(AddressEditorActivity.this, R.string.error_mobile_null, Toast.LENGTH_SHORT).show();
            CommonUtils.requestFocusOnTouch(phoneEdit);
        } else if (!PhoneUtils.isValidMobile(phoneEdit.getText().toString().trim())) {
            Toast.makeText(AddressEditorActivity.this, R.string.error_mobile, Toast.LENGTH_SHORT).show();
            CommonUtils.requestFocusOnTouch(phoneEdit);
        } else if (TextUtils.isEmpty(provinceView.getText().toString().trim())) {
            Toast.makeText(AddressEditorActivity.this, R.string.error_citys_null, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
            Toast.makeText(AddressEditorActivity.this, R.string.error_street_null, Toast.LENGTH_SHORT).show();
            CommonUtils.requestFocusOnTouch(addressEdit);
        } else if (addressEdit.getText().toString().trim().length() < 5) {
            Toast.makeText(AddressEditorActivity.this, R.string.error_street_length, Toast.LENGTH_SHORT).show();
            CommonUtils.requestFocusOnTouch(addressEdit);
        } else if (TextUtils.isEmpty(cardEdit.getText())) {
            Toast.makeText(AddressEditorActivity.this, R.string.error_card_not_null, Toast.LENGTH_SHORT).show();
            CommonUtils.requestFocusOnTouch(cardEdit);
        } else if (!CommonUtils.isValidIdCard(cardEdit.getText().toString().toLowerCase())) {
            Toast.makeText(AddressEditorActivity.this, R.string.error_card_format, Toast.LENGTH_SHORT).show();
            CommonUtils.requestFocusOnTouch(cardEdit);
        } else {
            validate = true;
        }
        return validate;
    }

    /**
     * Status 0 means success: the server message is shown if present, then RESULT_OK is set and
     * the screen closes. Any other status shows the server message or an add- or modify-specific
     * fallback. A response that is not JSON shows the generic request_failed message.
     */
    private void handleSaveResponse(String responseData, int requestCode) {
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            int status = jsonObject.optInt("status");
            String msg = jsonObject.optString("msg");
            if (status == 0) {
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(AddressEditorActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                setResult(RESULT_OK);
                AddressEditorActivity.this.finish();
            } else {
                if (TextUtils.isEmpty(msg)) {
                    if (requestCode == REQUEST_ADD) {
                        msg = getString(R.string.error_add);
                    } else {
                        msg = getString(R.string.error_modify);
                    }
                }
                Toast.makeText(AddressEditorActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AddressEditorActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(int requestCode, Object extraData, String responseData) {
        switch (requestCode) {
            case REQUEST_UPDATE:
            case REQUEST_ADD:
                handleSaveResponse(responseData, requestCode);
                break;
            case REQUEST_REGION:
                handleRegionResponse(responseData);
                break;
            case REQUEST_UPLOAD:
                handleUploadResponse(responseData);
                break;
        }
    }

    /**
     * Expects status 0 and a "data" array whose entries each carry "local_file", the URL to store
     * for one uploaded image. An entry without it shows the failure toast, and the loop moves on.
     */
    private void handleUploadResponse(String responseData) {
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            int status = jsonObject.optInt("status");
            JSONArray array = jsonObject.optJSONArray("data");
            if (status == 0 && null != array) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    String localPath = object.optString("local_file");
                    if (!TextUtils.isEmpty(localPath)) {
                        // When two files were sent, entry 0 is the front and entry 1 is the back,
                        // matching the order in uploadCardImages.
                        if (compressFiles.size() == 2) {
                            if (i == 0) {
                                frontImageUrl = localPath;
                            } else if (i == 1) {
                                backImageUrl = localPath;
                            }
                        }else{
                            // When one file was sent, it is the front if the front path names an
                            // existing file, and otherwise the back. Example: a new back photo
                            // only, with the front path not a local file, sets backImageUrl.
                            if (new File(frontImagePath).exists()) {
                                frontImageUrl = localPath;
                            }else if (new File(backImagePath).exists()){
                                backImageUrl = localPath;
                            }
                        }
                    }else{
                        Toast.makeText(AddressEditorActivity.this,getResources().getString(R.string.head_image_fail),Toast.LENGTH_SHORT).show();
                    }
                }
                // Both URLs must be non-empty before submitting. Example: adding a new address
                // with only a front photo leaves backImageUrl empty, so a toast is shown and
                // nothing is submitted.
                if (TextUtils.isEmpty(frontImageUrl) || TextUtils.isEmpty(backImageUrl)) {
                    Toast.makeText(AddressEditorActivity.this,getResources().getString(R.string.head_image_fail),Toast.LENGTH_SHORT).show();
                } else {
                    if (editing){
                        submitAddress(REQUEST_UPDATE);
                    }else{
                        submitAddress(REQUEST_ADD);
                    }
                }
            } else {
                Toast.makeText(AddressEditorActivity.this, getResources().getString(R.string.head_image_fail), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AddressEditorActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(int requestCode, Object extraData) {
        switch (requestCode) {
            case REQUEST_UPDATE:
            case REQUEST_ADD:
                Toast.makeText(AddressEditorActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                break;
            case REQUEST_REGION:
                Toast.makeText(AddressEditorActivity.this, R.string.error_citys, Toast.LENGTH_SHORT).show();
                break;
            case REQUEST_UPLOAD:
                Toast.makeText(AddressEditorActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onComplete(int requestCode, Object extraData) {
        ProgressHelper.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_province:
                // CityChooiceActivity.isFastClick guards against repeated taps opening the picker
                // twice.
                if (!CityChooiceActivity.isFastClick()) {
                    String provinceJson = AppPrefs.getCitys();
                    // With no cached region JSON, it is fetched first. handleRegionResponse then
                    // caches the JSON and opens the picker.
                    if (TextUtils.isEmpty(provinceJson)) {
                        requestRegions();
                    } else {
                        openRegionPicker();
                    }
                }
                break;
            case R.id.iv_icon1:
                chooseImage(0);
                break;
            case R.id.iv_icon2:
                chooseImage(1);
                break;
        }
    }

    private void chooseImage(int index) {
        // Stored before the dialog because the chosen image arrives later in onActivityResult,
        // which has no other way to know the slot.
        imageIndex = index;
        DialogUtils.showPhotoDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        }, true);
    }

    private void openCamera() {
        Intent intent = new Intent(this, UserCameraActivity.class);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void openGallery() {
        CommonUtils.pickImage(this, REQUEST_GALLERY);
    }

    /**
     * Compresses the picked image into a new JPEG with a random UUID name in the image cache
     * directory, passing 960 to BitmapUtils.compressToFile. If no compressed file appears, the
     * original path is used. A null or empty path does nothing.
     */
    private void saveCompressedImage(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            File compressedFile = new File(AppStorage.IMAGE_CACHE_DIR, UUID.randomUUID() + ".jpg");
            BitmapUtils.compressToFile(imagePath, compressedFile.getAbsolutePath(), 960, Bitmap.CompressFormat.JPEG);
            if (compressedFile.exists()) {
                imagePath = compressedFile.getAbsolutePath();
            }
            // imageIndex decides which slot the new path replaces. The other slot keeps its value.
            if (imageIndex == 0) {
                frontImagePath = imagePath;
            } else if (imageIndex == 1) {
                backImagePath = imagePath;
            }
            showImages(frontImagePath, backImagePath);
        }
    }

    private void showImages(String frontPath, String backPath) {
        // Both paths must be non-empty. In add mode, after picking only a front photo, neither
        // view updates until a back photo is also picked.
        if (null == frontPath || null == backPath || TextUtils.isEmpty(frontPath) || TextUtils.isEmpty(backPath)) {
            return;
        }
        frontImageView.setImage(frontPath);
        backImageView.setImage(backPath);
    }

    private void requestRegions() {
        HttpUtil.getUrl(REQUEST_REGION, ApiUrls.androidUrl + "/system/pull-region", this);
    }

    private void openRegionPicker() {
        IntentUtil.startActivityForResult(this, CityChooiceActivity.class, REQUEST_CITY);
    }

    /**
     * Success requires status 0 and a "data" object. The whole response string is then cached in
     * AppPrefs so later taps skip the fetch, and the picker opens. Otherwise a toast shows the
     * server message or a fallback.
     */
    private void handleRegionResponse(String responseData) {
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            String msg = jsonObject.optString("msg");
            int status = jsonObject.optInt("status");
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (status == 0 && dataObject != null) {
                AppPrefs.setCitys(responseData);
                openRegionPicker();
            } else {
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.error_citys);
                }
                Toast.makeText(AddressEditorActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AddressEditorActivity.this, R.string.error_citys, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored. super.onActivityResult is called in every
        // case.
        if (resultCode == RESULT_OK) {
            String imagePath;
            switch (requestCode) {
                case REQUEST_CAMERA:
                    // The camera screen returns its file in "outputPath". Missing data gives null,
                    // which saveCompressedImage ignores.
                    imagePath = null == data ? null : data.getStringExtra("outputPath");
                    saveCompressedImage(imagePath);
                    break;
                case REQUEST_GALLERY:
                    imagePath = CommonUtils.getPicturePath(this, data);
                    saveCompressedImage(imagePath);
                    break;
                case REQUEST_CITY:
                    readRegionResult(data);
                    break;
                case REQUEST_TYPECHOICE:
                    // Index 1 selects the front slot and 2 the back slot, and any other value
                    // leaves imageIndex unchanged. Type "camera" or "image" then opens the
                    // matching picker.
                    String type = data.getStringExtra("type");
                    int index = data.getIntExtra("index", 1);
                    if (index == 1) {
                        imageIndex = 0;
                    }
                    if (index == 2) {
                        imageIndex = 1;
                    }
                    if ("camera".equals(type)) {
                        openCamera();
                    } else if ("image".equals(type)) {
                        openGallery();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each region level is optional. Ids are updated only for the levels returned, so a level that
     * is absent keeps its previous id. The label is rebuilt from the names separated by spaces:
     * for example, province A and city B with no area give "A B ".
     */
    private void readRegionResult(Intent data) {
        if (null == data){
            return;
        }
        province = (AddrBean) data.getSerializableExtra("p");
        city = (AddrBean) data.getSerializableExtra("c");
        area = (AddrBean) data.getSerializableExtra("a");
        StringBuffer buffer = new StringBuffer();
        if (null != province){
            provinceId = String.valueOf(province.getRegion_id());
            buffer.append(province.getRegion_name()).append(" ");
        }
        if (null != city){
            cityId = String.valueOf(city.getRegion_id());
            buffer.append(city.getRegion_name()).append(" ");
        }
        if (null != area){
            areaId = String.valueOf(area.getRegion_id());
            buffer.append(area.getRegion_name());
        }
        provinceView.setText(buffer.toString());
    }
}
