/*
 * Runs the system camera for one photo and reports the saved file. initData opens the camera only
 * while outputPath is unset. openCamera picks the file and records its path before launching.
 * onActivityResult answers the caller and always finishes on the capture request. outputPath is
 * the shared state, saved and restored across re-creation so the same file is checked when the
 * camera returns.
 */
package com.valvato.b2b.modle.others.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.valvato.b2b.base.BaseActivity;

import java.io.File;

/**
 * Takes a photo with the camera app into a file in the cache dir and returns its path as the
 * String extra "outputPath" with RESULT_OK. Without a photo it finishes with RESULT_CANCELED.
 */
public class UserCameraActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches; results carrying other codes are ignored here.
     */
    private final int captureRequest = 1;
    /**
     * Kept across re-creation, so a screen rebuilt while the camera runs neither starts the camera
     * again nor loses the file.
     */
    private String outputPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate so the path is already known if the base class's creation
        // leads to initData, which would otherwise open the camera a second time.
        if (savedInstanceState != null) {
            outputPath = savedInstanceState.getString("outputPath");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("outputPath", outputPath);
    }

    @Override
    protected int getLayoutId() {
        // No screen of its own: the camera app is shown at once.
        return 0;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        if (outputPath == null) {
            openCamera();
        }
    }

    @Override
    protected void initListener() {
    }

    private void openCamera() {
        // The external cache dir, because the camera app has to write the file.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // The current time in milliseconds keeps names apart, for example camera_1000.jpg and then
        // camera_2000.jpg.
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        // Recorded before the launch so that a state save during the camera run already holds the
        // path.
        outputPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        try {
            startActivityForResult(intent, captureRequest);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == captureRequest) {
            // Both checks are needed: RESULT_OK alone does not show that the file was written. If
            // either check fails, no result is set and the caller sees RESULT_CANCELED.
            if (resultCode == RESULT_OK && new File(outputPath).exists()) {
                Intent result = new Intent();
                result.putExtra("outputPath", outputPath);
                setResult(RESULT_OK, result);
            }
            finish();
        }
    }
}
