/*
 * Configures the face liveness SDK and opens the liveness activity in one of three comparison
 * modes. A single lazily created instance holds the context, a copied credential, the
 * FaceSDKConfig and the most recently passed result listeners. init must run first: it stores the
 * context, turns the configured action names into a random subset of liveness actions, and writes
 * them with fixed detection thresholds into the FaceSDKManager config. It then initializes that
 * manager with the license and reports the outcome to the login listener, after which the
 * startActivity overloads use the stored context to open FaceLivenessExpActivity.
 */
package com.fenrivan.cepmapi.faceid;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.fenrivan.cepmapi.common.util.ActivitiesUtil;
import com.fenrivan.cepmapi.faceid.config.FaceSDKConfig;

import io.dhcc.cloud.cepm.sdk.common.dto.Credential;
import io.dhcc.cloud.cepm.sdk.common.dto.DataItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * sdk调用入口
 *
 */
public class FaceidSDK {
    private static FaceidSDK instance;

    /**
     * Synchronized so that concurrent first calls cannot create two instances; the constructor is
     * private, so this is the only way to obtain one.
     */
    public static synchronized FaceidSDK getInstance() {
        if (FaceidSDK.instance == null) {
            FaceidSDK.instance = new FaceidSDK();
        }
        return FaceidSDK.instance;
    }

    Context context;
    Credential credential;
    FaceSDKConfig faceSDKConfig;
    /**
     * Maps the action names accepted in FaceSDKConfig to SDK liveness types; setFaceConfig drops
     * any name that has no entry here.
     */
    Map<String, LivenessTypeEnum> actionKVMap = new HashMap<>();
    FaceidResultListener resultListener;

    public FaceSDKConfig getFaceSDKConfig() {
        return faceSDKConfig;
    }

    /**
     * Only takes effect if called before init, because setFaceConfig reads this object during
     * init.
     */
    public void setFaceSDKConfig(FaceSDKConfig faceSDKConfig) {
        this.faceSDKConfig = faceSDKConfig;
    }

    private FaceidSDK() {
        actionKVMap.put("eye", LivenessTypeEnum.Eye);
        actionKVMap.put("mouth", LivenessTypeEnum.Mouth);
        actionKVMap.put("headRight", LivenessTypeEnum.HeadRight);
        actionKVMap.put("headLeft", LivenessTypeEnum.HeadLeft);
        actionKVMap.put("headUp", LivenessTypeEnum.HeadUp);
        actionKVMap.put("headDown", LivenessTypeEnum.HeadDown);
        actionKVMap.put("yaw", LivenessTypeEnum.HeadLeftOrRight);
        faceSDKConfig = new FaceSDKConfig();
    }

    /**
     * Copies sysName, password, userCode and url into a new Credential rather than keeping the
     * caller's object. The liveness config is applied before the manager is initialized. The
     * license ID is the given ID plus "-face-android", so "abc" becomes "abc-face-android", and it
     * is stored in the shared static FaceSDKConfig.licenseID. The result of initialization arrives
     * later through IInitCallback and is forwarded to loginListener, with the error code converted
     * to a string.
     */
    public void init(Context context, String LicenseID, Credential credential, FaceidLoginListener loginListener) {
        this.credential = new Credential();
        this.credential.setSysName(credential.getSysName()).setPassword(credential.getPassword())
                .setUserCode(credential.getUserCode()).setUrl(credential.getUrl());
        // Must be set before setFaceConfig runs, because a failure there shows a toast that needs
        // this context.
        this.context = context;
        boolean success = setFaceConfig();
        if (!success) {
            showToast("初始化失败 = json配置文件解析出错");
            loginListener.onLoginFailed("error", "初始化失败 = json配置文件解析出错");
            return;
        }
        FaceSDKConfig.licenseID = LicenseID + "-face-android";
        FaceSDKManager.getInstance().initialize(this.context, FaceSDKConfig.licenseID, FaceSDKConfig.licenseFileName,
                new IInitCallback() {
                    @Override
                    public void initSuccess() {
                        loginListener.onLoginSuccess();
                    }

                    @Override
                    public void initFailure(final int errCode, final String errMsg) {
                        loginListener.onLoginFailed(errCode + "", "初始化失败");
                    }
                });
    }

    public interface FaceidLoginListener {
        /**
         * 登录成功
         */
        void onLoginSuccess();

        /**
         * 登录失败
         *
         * @param errorCode 异常码
         * @param errorMsg  异常信息
         */
        void onLoginFailed(String errorCode, String errorMsg);
    }

    /**
     * 回调数据
     */
    public class OutputData implements Serializable {
        String score;
        boolean success;

        public String getScore() {
            return score;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    /**
     * idCard识别的传参类型
     */
    public class IDCardInputData implements Serializable {
        String name;
        String idNum;

        public IDCardInputData(String name, String idNum) {
            this.idNum = idNum;
            this.name = name;
        }
    }

    /**
     * 照片识别的传参类型
     */
    public class PhotoInputData implements Serializable {
        DataItem photo;

        public PhotoInputData(DataItem photo) {
            this.photo = photo;
        }
    }

    /**
     * 回调结果的监听器
     */
    public interface FaceidResultListener {

        void onFinish(OutputData out);

        void onFailed(String errorCode, String errorMsg);
    }

    /**
     * 回调结果的监听器
     */
    public interface FaceDataResultListener {

        void onFinish(String picMsg);

        void onFailed(String errorCode, String errorMsg);
    }

    /**
     * idcard 人脸识别比对
     *
     * @param data           IDCardInputData
     * @param resultListener resultListener
     */
    public void startActivity(IDCardInputData data, FaceidResultListener resultListener) {
        // Each call overwrites the listener field, so only the latest caller's listener is kept.
        // context comes from init, so calling this before init leaves it null.
        this.resultListener = resultListener;
        Intent faceIntent = new Intent();
        faceIntent.setClass(context, FaceLivenessExpActivity.class);
        faceIntent.putExtra("compareType", "idCard");
        faceIntent.putExtra("username", data.name);
        faceIntent.putExtra("idNumber", data.idNum);
        context.startActivity(faceIntent);
    }

    /**
     * photo 人脸识别比对
     *
     * @param data           PhotoInputData
     * @param resultListener resultListener
     */
    public void startActivity(PhotoInputData data, FaceidResultListener resultListener) {
        this.resultListener = resultListener;
        Intent faceIntent = new Intent();
        faceIntent.setClass(context, FaceLivenessExpActivity.class);
        faceIntent.putExtra("compareType", "photo");
        // Only the photo's data is put into the intent, not the DataItem itself.
        faceIntent.putExtra("photo", data.photo.getData());
        context.startActivity(faceIntent);
    }

    FaceDataResultListener faceDataResultListener;

    /**
     * 人脸采集，不做比对
     *
     * @param resultListener resultListener
     */
    public void startActivity(FaceDataResultListener resultListener) {
        // Uses the separate faceDataResultListener field, so a resultListener set by an earlier
        // comparison call is left in place.
        this.faceDataResultListener = resultListener;
        Intent faceIntent = new Intent();
        faceIntent.setClass(context, FaceLivenessExpActivity.class);
        faceIntent.putExtra("compareType", "none");
        context.startActivity(faceIntent);
    }

    private boolean setFaceConfig() {
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        List<LivenessTypeEnum> actions = new ArrayList<LivenessTypeEnum>();
        // Keeps the configured order and skips names that are not in the map; a name repeated in
        // the config yields a repeated entry here.
        for (String action : faceSDKConfig.getActions()) {
            if (actionKVMap.containsKey(action)) {
                actions.add(actionKVMap.get(action));
            }
        }

        List<LivenessTypeEnum> livenessTypes = new ArrayList<>();
        HashSet<Integer> indices = new HashSet<>();
        // Draws min(matched actions, actionNum) distinct indices in [0, size). With the seven
        // default names and actionNum 3, the indices might be {1, 4, 6}, which gives Mouth,
        // HeadLeft and HeadDown. If no name matched, size is 0, nothing is drawn, and the list
        // stays empty.
        randomSet(0, actions.size(), Math.min(actions.size(), faceSDKConfig.getActionNum()), indices);
        // The resulting order follows the HashSet's iteration order, not the order in which the
        // indices were drawn.
        for (Integer i : indices) {
            livenessTypes.add(actions.get(i));
        }

        // 设置活体动作，按照需求添加动作类型
        config.setLivenessTypeList(livenessTypes);
        // 设置动作是否随机，参数 true:随机; false:顺序
        config.setLivenessRandom(faceSDKConfig.isActionOrderRandom());

        // 最小检测人脸
        config.setMinFaceSize(200);
        // 人脸可检测的范围 (0-1)
        config.setNotFaceValue(0.6f);
        // 设置headPitch阈值（pitch-上下）
        config.setHeadPitchValue(8);
        // 设置headYaw阈值（yaw-左右）
        config.setHeadYawValue(8);
        // 设置眨眼阈值[0 ~ 1]
        config.setEyeClosedValue(0.7f);
        // 设置提前获取next
        config.setCacheImageNum(3);
        // 是否开启遮挡判断, true：开启，false：不开启
        config.setOpenMask(true);
        // 设置遮挡阈值 [0 ~ 1]
        config.setMaskValue(0.7f);
        // 设置是否开启声音 true：开启，false：不开启
        config.setSound(ActivitiesUtil.isOpenSound);
        // 原图缩放系数
        config.setScale(1);
        // 抠图高度
        config.setCropHeight(640);
        // 扩大检测区域，人脸宽*设置值为当前采集框宽，人脸高*设置值为当前采集框高
        config.setEnlargeRatio(1.5f);
        // 输出图片格式
        config.setOutputImageType(1);

        FaceSDKManager.getInstance().setFaceConfig(config);

        return true;
    }

    private void showToast(String msg) {
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.show();
    }

    /**
     * Fills set until it holds n distinct values in [min, max), and values already in the set
     * count toward n. Each pass draws at most n numbers and stops early once the set is full.
     * Duplicates do not grow the set, so the method recurses to draw more. It returns without
     * changes if n exceeds max - min + 1 or if max < min.
     */
    private void randomSet(int min, int max, int n, HashSet<Integer> set) {
        if (n > (max - min + 1) || max < min) {
            return;
        }
        for (int i = 0; i < n && set.size() != n; i++) {
            // Math.random() is in [0, 1), so num runs from min to max - 1; for example, min 0 and
            // max 7 give 0 to 6.
            int num = (int) (Math.random() * (max - min)) + min;
            set.add(num);
        }
        // set里已有n个不重复的数,则不需要补充set
        if (set.size() == n) {
            return;
        } else {
            // 有重复的数被丢弃,继续补充到n个
            randomSet(min, max, n, set);
        }
    }

}
