// Stand-in for the OCR SDK's ID-card scanner (no registry serves that SDK). It can verify no
// LICENCE, so it finishes at once, cancelled.
package cn.cloudwalk.libproject;

import android.app.Activity;
import android.os.Bundle;

public class OcrCameraActivity extends Activity {
    public static final String FILEPATH_KEY = "filePath";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
