/*
 * Holds process-wide SDK state and wraps blocking HTTP calls to the CEPM service. init must run
 * first, on the UI thread, because it records the Application and the thread that later calls
 * compare against. checkAuthentic gets an access token and reads legalId and userId from a
 * privilege check. It then requests the parameter set and accepts the credential only when the
 * returned AppId2Sdk equals this app's package name, caching the credential and storing
 * licence_cw. faceHackTest reuses that cached credential to post two Base64 face images, and both
 * calls do their network work through synchronize, which keeps it off the UI thread and waits for
 * it.
 */
package com.fenrivan.cepmapi;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.cloudwalk.libproject.util.Base64Util;

import com.alibaba.fastjson.JSONObject;
import com.shell.SdkManager;

import io.dhcc.cloud.cepm.sdk.base.java.faceid.dto.FaceDataItem;
import io.dhcc.cloud.cepm.sdk.common.dto.Credential;
import io.dhcc.cloud.cepm.sdk.common.util.CepmHttpClient;
import io.dhcc.cloud.cepm.sdk.common.util.TokenUtil;

import java.util.HashMap;
import java.util.Map;

public final class CepmApp {
    CepmApp() {
    }

    private static Application _application;
    private static Thread mUiThread;

    public static void init(Application application) {
        _application = application;
        // Whatever thread calls init becomes the thread that synchronize and loading treat as the
        // UI thread; from any other thread they run their task inline.
        mUiThread = Thread.currentThread();
        SdkManager.initSdkManager(application);
    }

    public static Application getApplication() {
        return _application;
    }

    /**
     * Filled from Lic_cloudwalk only by a successful checkAuthentic and empty until then;
     * OcrActivity forwards it to the capture screens as LICENCE.
     */
    public static String licence_cw = "";
    /**
     * Last credential that passed checkAuthentic; it is set only on success and is used by
     * faceHackTest and as the cache key.
     */
    private static Credential credential;

    public static boolean checkAuthentic(final Credential credential) {
        try {
            // An equal credential that was already accepted returns true without any network call,
            // while a different one forces a fresh check.
            if (CepmApp.credential != null && CepmApp.credential.equals(credential)) {
                return true;
            }
            // The one-element array lets the anonymous Runnable write the result; it stays false
            // if anything inside the worker throws.
            final boolean[] flag = {false};
            synchronize(new Runnable() {
                @Override
                public void run() {
                    try {
                        TokenUtil.setCredential(credential);
                        String token = TokenUtil.getInstance().getToken().get("accessToken").toString();
                        CepmHttpClient client = new CepmHttpClient(token);
                        // Only the data object of this response is used, for legalId and userId,
                        // which scope the parameter request below.
                        String ret = client.postJson(credential.getUrl() + "/core/auth/checkPrivilege?accessToken=" + token + "&path=/core/param/getEcoParam", "{}");
                        JSONObject jsonObject = JSONObject.parseObject(ret);
                        String legalId = jsonObject.getJSONObject("data").getString("legalId");
                        String userId = jsonObject.getJSONObject("data").getString("userId");
                        Map data = new HashMap();
                        data.put("sceneCode", "Sdk_AI");
                        data.put("legalId", legalId);
                        data.put("userId", userId);
                        ret = client.postJson(credential.getUrl() + "/core/param/getEcoParam", new JSONObject(data).toString());
                        jsonObject = JSONObject.parseObject(ret);
                        String val = jsonObject.getJSONObject("data").getString("AppId2Sdk");
                        // Authorization holds only when the server's AppId2Sdk matches this
                        // installation's package name; otherwise flag stays false and neither the
                        // licence nor the credential is stored.
                        if (getApplication().getPackageName().equals(val)) {
                            flag[0] = true;
                            licence_cw = jsonObject.getJSONObject("data").getString("Lic_cloudwalk");
                            CepmApp.credential = credential;
                        }
                    } catch (Exception ex) {
                        Log.e("", "checkAuthentic=>Exception", ex);
                    }
                }
            });
            // Read after synchronize returns, which either ran the work inline or joined its
            // thread, so the value is final here.
            return flag[0];
        } catch (Exception ex) {
            Log.e("", "checkAuthentic=>Exception", ex);
            return false;
        }
    }

    public static boolean faceHackTest(byte[] bestface, String bestInfo, byte[] nextface, String nextInfo) {
        try {
            // A null or empty image returns false before any token or network work is done.
            if (bestface == null || bestface.length == 0 || nextface == null || nextface.length == 0) {
                return false;
            }
            final boolean[] flag = {false};
            synchronize(new Runnable() {
                @Override
                public void run() {
                    try {
                        TokenUtil.setCredential(credential);
                        String token = TokenUtil.getInstance().getToken().get("accessToken").toString();
                        CepmHttpClient client = new CepmHttpClient(token);
                        String path = "/tech/ai/face/faceHackTest";

                        Map args = new HashMap();
                        FaceDataItem bestImage = new FaceDataItem();
                        // Each image is sent as Base64 text inside a FaceDataItem and keyed in the
                        // JSON body next to its info string.
                        bestImage.setData(Base64Util.encode(bestface));
                        FaceDataItem nextImage = new FaceDataItem();
                        nextImage.setData(Base64Util.encode(nextface));
                        args.put("bestImage", bestImage);
                        args.put("bestInfo", bestInfo);
                        args.put("nextImage", nextImage);
                        args.put("nextInfo", nextInfo);
                        String ret = client.postJson(credential.getUrl() + path, new JSONObject(args).toString());
                        JSONObject jsonObject = JSONObject.parseObject(ret);
                        // The verdict is data.result.success; a missing object or unparsable reply
                        // throws into the catch and leaves false.
                        flag[0] = jsonObject.getJSONObject("data").getJSONObject("result").getBoolean("success");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });
            return flag[0];
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Runs the task to completion away from the recorded UI thread. From another thread it runs
     * inline; from the UI thread it starts a worker and joins it, so the caller still blocks until
     * the task ends. Exceptions from the task are printed, not rethrown.
     */
    public static void synchronize(final Runnable runnable) {
        if (Thread.currentThread() != mUiThread) {
            runnable.run();
            return;
        }
        try {
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
            thread.join();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike synchronize this does not wait: on the UI thread it shows a modal progress dialog,
     * runs the task on a new thread and returns at once.
     */
    public static void loading(Context context, final Runnable runnable) {
        if (Thread.currentThread() != mUiThread) {
            runnable.run();
            return;
        }
        try {
            ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(true);
            // An alpha of 1 out of 255 leaves the background almost fully transparent.
            progressBar.setBackgroundColor(Color.argb(1, 255, 255, 255));
            progressBar.setContentDescription("loading");
            final Dialog dialog = new Dialog(context);
            dialog.addContentView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.setCanceledOnTouchOutside(false);
            // Consuming the back key together with setCanceledOnTouchOutside(false) keeps the user
            // from closing the dialog while the task runs.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            dialog.show();
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Cancelling in finally closes the dialog even when the task throws.
                        dialog.cancel();
                    }
                }
            });
            thread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            // If building or showing the dialog fails, the task still runs on a background thread,
            // just without the indicator.
            new Thread(runnable).start();
        }
    }

    public interface IResultListener<T> {
        void onFinish(T data);

        void onFailed(String code, String msg);
    }

    public interface LoginListener {
        void onLoginSuccess();

        void onLoginFailed(String code, String msg);
    }
}
