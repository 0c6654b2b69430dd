package com.fenrivan.cepmapi.ocrui;

import android.content.Context;
import android.content.Intent;

import cn.cloudwalk.libproject.Builder;

/**
 * OCR调用入口
 */
public class OcrSDK {
    /**
     * OcrActivity tells the types apart by their ordinals.
     */
    public enum OcrType {
        bankCard, IDCardFront, IDCardBack
    }

    /**
     * Starts the scan of the given type. ID-card results reach callback; a bank-card scan or a
     * cancelled one gives it (null, null).
     */
    public static void startActivity(Context context, OcrType type, Builder.IDCardOcrResultCallback callback) {
        Builder.mIdCardOcrResultCallback = callback;
        Intent intent = new Intent();
        intent.setClass(context, OcrActivity.class);
        intent.putExtra(OcrActivity.FLAG_OCR_TYPE, type.ordinal());
        context.startActivity(intent);
    }
}
