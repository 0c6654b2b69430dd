// Stand-in for the OCR SDK's builder (no registry serves that SDK): where the ID-card result goes.
package cn.cloudwalk.libproject;

import org.json.JSONObject;

public class Builder {
    public static IDCardOcrResultCallback mIdCardOcrResultCallback;

    public interface IDCardOcrResultCallback {
        void onIDCardOcrDetFinished(JSONObject front, JSONObject back);
    }
}
