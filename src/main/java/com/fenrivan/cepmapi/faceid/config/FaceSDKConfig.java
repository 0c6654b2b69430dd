/*
 * Holds the liveness settings that FaceidSDK reads during init: the license name and ID, how many
 * actions to pick, whether their order is random, and which action names are candidates.
 */
package com.fenrivan.cepmapi.faceid.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 类描述: 活体检测配置，活体检测是百度ai提供的第三方平台,详细解释可以查找百度官网 </br>
 */
public class FaceSDKConfig {
    public static String licenseID = "-face-android";
    public static String licenseFileName = "idl-license.face-android";

    /**
     * actionOrderRandom 动作是否随机<br/>
     * true :动作会随机出现<br/>
     * false :动作按顺序出现
     */
    private boolean actionOrderRandom = true;

    /**
     * Values outside 1 to 6 fall back to 3, so both 0 and 7 give 3.
     */
    public void setActionNum(int actionNum) {
        if (actionNum > 0 && actionNum < 7) {
            this.actionNum = actionNum;
        } else {
            this.actionNum = 3;
        }
    }

    public int getActionNum() {
        return actionNum;
    }

    private int actionNum = 3;

    public void setActionOrderRandom(boolean actionOrderRandom) {
        this.actionOrderRandom = actionOrderRandom;
    }

    public boolean isActionOrderRandom() {
        return actionOrderRandom;
    }

    /**
     * The default names match all seven keys of FaceidSDK's action map.
     */
    private List<String> actions = Arrays.asList("eye", "mouth", "headRight", "headLeft", "headUp", "headDown", "yaw");

    /**
     * Null or empty input keeps the current list. Otherwise the items are copied, so later changes
     * to the caller's list have no effect here.
     */
    public void setActions(List<String> actions) {
        if (actions == null) {
            return;
        }
        if (actions.isEmpty()) {
            return;
        }
        this.actions = new ArrayList<>();

        for (String item : actions) {
            this.actions.add(item);
        }
    }

    /**
     * Returns a fresh copy, so callers can modify it without changing this config.
     */
    public List<String> getActions() {
        List<String> tempList = new ArrayList<>();
        for (String item : this.actions) {
            tempList.add(item);
        }
        return tempList;
    }
}
