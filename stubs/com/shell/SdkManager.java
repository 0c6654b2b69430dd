// Stand-in for the protection shell's manager (no registry serves it): it keeps the application.
package com.shell;

import android.app.Application;

public class SdkManager {
    private static Application application;

    public static void initSdkManager(Application application) {
        SdkManager.application = application;
    }
}
