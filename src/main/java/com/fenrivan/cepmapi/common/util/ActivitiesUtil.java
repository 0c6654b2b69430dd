package com.fenrivan.cepmapi.common.util;

public class ActivitiesUtil {
    /**
     * Whether the liveness screen speaks its prompts; FaceidSDK copies it into the face SDK's config.
     */
    public static boolean isOpenSound = true;
}
