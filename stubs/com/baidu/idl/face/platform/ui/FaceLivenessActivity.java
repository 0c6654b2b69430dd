// Stand-in for the face SDK's liveness screen (no registry serves that SDK). It has no camera and
// no licence, so on resume it reports a failed liveness to its completion hook.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

public class FaceLivenessActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        onLivenessCompletion(FaceStatusNewEnum.NotLicensed, "no camera or licence here", new HashMap<>(), new HashMap<>(), 0);
    }

    public void onLivenessCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> imageCropMap,
                                     HashMap<String, ImageInfo> imageSrcMap, int currentLivenessCount) {
    }
}
