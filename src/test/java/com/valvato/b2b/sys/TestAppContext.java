/*
 * Sets SoLoader's test mode before the inherited onCreate runs; swapping the two calls would let
 * that startup reach native loading unprepared.
 */
package com.valvato.b2b.sys;

import com.facebook.soloader.SoLoader;

/**
 * The app under Robolectric (robolectric.properties): Fresco's SoLoader needs the native library
 * folder, which Robolectric leaves unset, so native loading is switched to test mode first.
 */
public class TestAppContext extends AppContext {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
