/*
 * Maps an OCR type from its Intent to a capture screen of the OCR library and hands the recognized
 * ID-card fields to a static callback. onCreate picks the target activity and its ocr_flag from
 * the FLAG_OCR_TYPE ordinal and passes CepmApp.licence_cw. It uses that ordinal as the request
 * code, so onActivityResult can tell front, back and bank card apart.
 */
package com.fenrivan.cepmapi.ocrui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.cloudwalk.jni.IdCardInfo;
import cn.cloudwalk.libproject.Builder;
import cn.cloudwalk.libproject.CloudwalkBankCardOCRActivity;
import cn.cloudwalk.libproject.OcrCameraActivity;

import com.fenrivan.cepmapi.CepmApp;

import org.json.JSONObject;

public class OcrActivity extends Activity {
    final static String FLAG_OCR_TYPE = "FLAG_OCR_TYPE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives -1, which matches no branch and ends in the
        // UnsupportedOperationException below.
        int ocrType = getIntent().getIntExtra(FLAG_OCR_TYPE, -1);

        Intent intent = new Intent();
        intent.putExtra("LICENCE", CepmApp.licence_cw);

        // The extra must be an OcrSDK.OcrType ordinal; for example IDCardFront opens
        // OcrCameraActivity with ocr_flag 1 and IDCardBack opens it with 0.
        if(ocrType == OcrSDK.OcrType.bankCard.ordinal()){
            intent.setClass(this, CloudwalkBankCardOCRActivity.class);
            intent.putExtra("ocr_flag", 2);
        }else if(ocrType == OcrSDK.OcrType.IDCardFront.ordinal()){
            intent.setClass(this, OcrCameraActivity.class);
            intent.putExtra("ocr_flag", 1);
        }else if(ocrType == OcrSDK.OcrType.IDCardBack.ordinal()){
            intent.setClass(this, OcrCameraActivity.class);
            intent.putExtra("ocr_flag", 0);
        }else{
            throw new UnsupportedOperationException("不支持的FLAG_OCR_TYPE,请检查Intent参数=>"+ocrType);
        }
        startActivityForResult(intent, ocrType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JSONObject frontJb = null;
        JSONObject backJb = null;
        try
        {
            // Bank-card results return here, but the finally block still runs and fires the
            // ID-card callback with two nulls.
            if(requestCode==OcrSDK.OcrType.bankCard.ordinal())
                return;

            // A cancelled capture or one with no data leaves both objects null.
            if (resultCode == RESULT_OK && null != data) {
                IdCardInfo idCardInfo = data.getParcelableExtra("idCardInfo");
                final String filePath = data.getStringExtra(OcrCameraActivity.FILEPATH_KEY);
                final byte[] jpgdata = idCardInfo.getJpgdata();

                if (requestCode == OcrSDK.OcrType.IDCardFront.ordinal()) {
                    frontJb = new JSONObject();
                    // Concatenating with an empty string turns a null field into the text null
                    // instead of leaving it out.
                    frontJb.put("name", "" + idCardInfo.getName());
                    frontJb.put("sex", "" + idCardInfo.getGender());
                    frontJb.put("folk", "" + idCardInfo.getRace());
                    frontJb.put("cardno", "" + idCardInfo.getId());
                    frontJb.put("birthday", "" + idCardInfo.getBirth());
                    frontJb.put("address", "" + idCardInfo.getAddress());
                    // The JPEG bytes are stored as a byte array object, unlike the string fields
                    // around it.
                    frontJb.put("jpgdata", jpgdata);
                    frontJb.put("filePath", "" + filePath);
                } else if (requestCode == OcrSDK.OcrType.IDCardBack.ordinal()) {
                    backJb = new JSONObject();
                    backJb.put("authority", "" + idCardInfo.getAuthority());
                    backJb.put("validdate1", "" + idCardInfo.getValiddate1());
                    backJb.put("validdate2", "" + idCardInfo.getValiddate2());
                    backJb.put("jpgdata", jpgdata);
                    backJb.put("filePath", "" + filePath);
                }
            }
        }catch (Exception e){

        }finally {
            // This runs on every path, so the callback gets one filled object on success and two
            // nulls otherwise; if a put throws partway, the partly filled object is still passed.
            Builder.mIdCardOcrResultCallback.onIDCardOcrDetFinished(frontJb,backJb);
            // The activity only relays the result, so it closes right after the callback.
            this.finish();
        }

    }
}
