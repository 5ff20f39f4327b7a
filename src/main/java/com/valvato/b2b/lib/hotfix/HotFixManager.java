/*
 * Checks with the server whether a code patch is needed and keeps one patch file in the app's
 * private storage in line with the answer. requestPatchInfo sends the user id and a fixed version
 * code, and parsePatchInfo handles the JSON reply. When a patch is needed it downloads the file
 * only if the local copy is missing or its MD5 differs from the server's sign, checks the file
 * again, and restarts the app once it matches. A reply that needs no patch deletes any stored
 * file.
 */
package com.valvato.b2b.lib.hotfix;

import android.text.TextUtils;

import com.valvato.b2b.lib.util.AppPrefs;
import com.valvato.b2b.lib.util.CommonUtils;
import com.valvato.b2b.lib.util.DebugLog;
import com.valvato.b2b.lib.util.Md5Util;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.sys.AppContext;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

@NBSInstrumented
public class HotFixManager {
    private static HotFixManager instance;

    private HotFixManager() {
    }

    /**
     * Lazily created singleton; the method is synchronized so two threads that race on the first
     * call still get the same instance.
     */
    public synchronized static HotFixManager getInstance() {
        if (instance == null) {
            instance = new HotFixManager();
        }
        return instance;
    }

    /**
     * Always resolves the same path under files/patch and creates that directory on demand, so the
     * download target and deletePatch agree on one file.
     */
    public File getPatchFile() {
        File patchDir = new File(AppContext.getInstance().getFilesDir(), "patch");
        if (!patchDir.exists()) {
            patchDir.mkdirs();
        }
        // The dots are replaced, so "1.5" gives the file name "patch_1_5_release.jar".
        String name = "patch_" + "1.5".replace(".", "_") + "_release.jar";
        return new File(patchDir, name);
    }

    public void deletePatch() {
        getPatchFile().delete();
    }

    public void requestPatchInfo() {
        HashMap<String, Object> params = new HashMap<>();
        String uid = AppPrefs.getUid();
        params.put("uid", uid);
        params.put("versionCode", 7);
        // Failure and completion are ignored, so a failed request leaves any existing patch file
        // as it is.
        HttpUtil.getWithQuery(0, "server/hot-path", params, new HttpUtil.ResponseCallback() {
            @Override
            public void onSuccess(int requestCode, Object tag, String result) {
                parsePatchInfo(result);
            }

            @Override
            public void onFailure(int requestCode, Object tag) {

            }

            @Override
            public void onComplete(int requestCode, Object tag) {

            }
        });
    }

    /**
     * Expects a reply shaped like {"data":{"patch":..,"downloadUrl":..,"sign":..}}; a missing
     * "data" object throws inside the try and is only printed.
     */
    private void parsePatchInfo(String result) {
        try {
            JSONObject dataObj = NBSJSONObjectInstrumentation.init(result).optJSONObject("data");
            int patch = dataObj.optInt("patch");
            if (patch == 1) {//如果需要补丁
                String downloadUrl = dataObj.optString("downloadUrl");
                final String sign = dataObj.optString("sign");
                // A patch flag with an empty URL or sign does nothing at all and keeps any
                // existing file.
                if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(sign)) {
                    final File patchFile = getPatchFile();
                    // Verification compares the MD5 of the file with the sign, ignoring case, and
                    // needs a non-empty file. A matching local copy skips the download.
                    if (patchFile.exists()  && patchFile.length() > 0
                            && sign.equalsIgnoreCase(Md5Util.getFileMd5(patchFile))) {
                        DebugLog.log("HotFixManager 补丁文件已经存在: " + patchFile.getAbsolutePath());
                    } else {
                        DebugLog.log("HotFixManager 下载补丁文件: " + downloadUrl);
                        HttpUtil.download(downloadUrl, patchFile, false, new HttpUtil.DownloadListener() {
                            @Override
                            public void onProgress(long currentLength, long contentLength, long readLength) {

                            }

                            @Override
                            public void onFinished(boolean success) {
                                // A failed download does nothing here. Only a successful download
                                // that passes the same MD5 check triggers a restart; a mismatch
                                // deletes the file.
                                if (success) {
                                    if (patchFile.exists() && patchFile.length() > 0
                                            && sign.equalsIgnoreCase(Md5Util.getFileMd5(patchFile))) {
                                        CommonUtils.restartApp(AppContext.getInstance());
                                    } else {
                                        DebugLog.log("HotFixManager 补丁文件校验失败: " + patchFile.getAbsolutePath());
                                        deletePatch();
                                    }
                                }
                            }
                        });
                    }
                }
            } else {
                // Any flag other than 1, including a missing one that optInt reads as 0, removes
                // the stored patch.
                deletePatch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
