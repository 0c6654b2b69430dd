/*
 * Routes the face SDK's liveness outcome to FaceidSDK's listeners, chosen by the intent's
 * compareType extra. A failed liveness goes to faceDataResultListener for "none" and to
 * resultListener for every other type. A successful "none" run hands back the best crop's base64
 * straight away. Any other type runs a platform authentication, a two-frame anti-spoof check, a
 * token request and a faceCompare POST through CepmApp.loading, then reports score and verdict to
 * resultListener. Each path ends in finish(), which the compare path calls from its worker's
 * finally block.
 */
package com.fenrivan.cepmapi.faceid;

import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.fenrivan.cepmapi.CepmApp;

import io.dhcc.cloud.cepm.sdk.base.java.faceid.dto.FaceDataItem;
import io.dhcc.cloud.cepm.sdk.common.dto.DataItem;
import io.dhcc.cloud.cepm.sdk.common.util.CepmHttpClient;
import io.dhcc.cloud.cepm.sdk.common.util.TokenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 活体检测界面. Hands the liveness result to the listener of the mode FaceidSDK started it in
 * (compareType none, idCard or photo), comparing the face at the platform for the last two, and
 * finishes in every case.
 */
public class FaceLivenessExpActivity extends FaceLivenessActivity {
    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> imageCropMap,
                                     HashMap<String, ImageInfo> imageSrcMap, int currentLivenessCount) {
        final FaceidSDK sdk = FaceidSDK.getInstance();
        final String compareType = getIntent().getStringExtra("compareType");
        // Any status other than OK skips the images, and the listener gets the enum's name as
        // error code, so a missing licence arrives as "NotLicensed".
        if (status != FaceStatusNewEnum.OK) {
            if ("none".equals(compareType)) {
                sdk.faceDataResultListener.onFailed(status.name(), message);
            } else {
                sdk.resultListener.onFailed(status.name(), message);
            }
            finish();
            return;
        }
        // In key order the first image is the best one and the second the next one; with one
        // image only, the best one stands for both.
        List<ImageInfo> images = new ArrayList<>(new TreeMap<>(imageCropMap).values());
        // An empty crop map makes get(0) throw here, before any listener is called.
        final ImageInfo best = images.get(0);
        // With a single crop, best and next are the same object, so the anti-spoof check below
        // receives one frame twice.
        final ImageInfo next = images.size() > 1 ? images.get(1) : best;
        if ("none".equals(compareType)) {
            sdk.faceDataResultListener.onFinish(best.getBase64());
            finish();
            return;
        }
        // The network calls run in this Runnable off the UI thread while CepmApp.loading shows its
        // dialog.
        CepmApp.loading(this, new Runnable() {
            @Override
            public void run() {
                try {
                    // The early returns here and below still pass through the finally block, so
                    // the screen finishes on every outcome inside the worker.
                    if (!CepmApp.checkAuthentic(sdk.credential)) {
                        sdk.resultListener.onFailed("authentic", "平台认证失败");
                        return;
                    }
                    if (!CepmApp.faceHackTest(Base64.decode(best.getBase64(), Base64.DEFAULT), best.getSecBase64(),
                            Base64.decode(next.getBase64(), Base64.DEFAULT), next.getSecBase64())) {
                        sdk.resultListener.onFailed("faceHack", "活体防伪检测未通过");
                        return;
                    }
                    // TokenUtil works from a statically set credential, so it has to be set before
                    // getToken is asked for the accessToken.
                    TokenUtil.setCredential(sdk.credential);
                    String token = TokenUtil.getInstance().getToken().get("accessToken").toString();
                    CepmHttpClient client = new CepmHttpClient(token);

                    // The body carries "image" plus either "name" and "idNumber" for idCard or
                    // "photo" for every other type that is not "none"; the photo path sends no
                    // identity fields.
                    Map args = new HashMap();
                    FaceDataItem image = new FaceDataItem();
                    image.setData(best.getBase64());
                    args.put("image", image);
                    if ("idCard".equals(compareType)) {
                        args.put("name", getIntent().getStringExtra("username"));
                        args.put("idNumber", getIntent().getStringExtra("idNumber"));
                    } else {
                        DataItem photo = new DataItem();
                        photo.setData(getIntent().getStringExtra("photo"));
                        args.put("photo", photo);
                    }
                    String ret = client.postJson(sdk.credential.getUrl() + "/tech/ai/face/faceCompare", new JSONObject(args).toString());
                    // The answer must nest as data.result with score and success; a missing level
                    // throws a NullPointerException, which is reported as "error" below.
                    JSONObject result = JSONObject.parseObject(ret).getJSONObject("data").getJSONObject("result");
                    // OutputData is an inner class of FaceidSDK, so it is created through the sdk
                    // instance.
                    FaceidSDK.OutputData out = sdk.new OutputData();
                    out.score = result.getString("score");
                    out.success = result.getBooleanValue("success");
                    sdk.resultListener.onFinish(out);
                } catch (Exception ex) {
                    // String.valueOf gives the exception's class name followed by its message, if
                    // it has one.
                    sdk.resultListener.onFailed("error", String.valueOf(ex));
                } finally {
                    finish();
                }
            }
        });
    }
}
