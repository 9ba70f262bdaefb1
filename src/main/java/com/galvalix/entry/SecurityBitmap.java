/*
 * Holds an Android Bitmap with its picture name and a flag recording whether it has been uploaded;
 * it contains no logic.
 */
package com.galvalix.entry;

import android.graphics.Bitmap;

public class SecurityBitmap {
    private Bitmap mBitmap;
    private boolean isUpLoad;
    private String picName;

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public boolean isUpLoad() {
        return isUpLoad;
    }

    public void setUpLoad(boolean upLoad) {
        isUpLoad = upLoad;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }
}
