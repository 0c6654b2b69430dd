/*
 * Checks OcrSDK and OcrActivity without running the scanners. start launches a scan from a host
 * activity, creates the OcrActivity it requested and captures the scanner Intent that OcrActivity
 * starts in turn. scanned answers that Intent with RESULT_OK and an IdCardInfo. The tests check
 * which scanner is started, the ocr_flag it gets, and the pair of JSON objects the callback
 * receives.
 */
package com.fenrivan.cepmapi.ocrui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.cloudwalk.jni.IdCardInfo;
import cn.cloudwalk.libproject.CloudwalkBankCardOCRActivity;
import cn.cloudwalk.libproject.OcrCameraActivity;

import com.fenrivan.cepmapi.CepmApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OcrSDKTest {
    private JSONObject[] result;
    private OcrActivity ocr;
    private Intent scan;

    /** Starts the scan as a host does, and lets Android open OcrActivity, which starts the OCR SDK's scanner. */
    private void start(OcrSDK.OcrType type) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback stores both halves in the result field, so a null array there means the
        // callback never ran.
        OcrSDK.startActivity(host, type, (front, back) -> result = new JSONObject[]{front, back});
        // create() is enough, as OcrActivity starts the scanner while it is being created.
        ocr = Robolectric.buildActivity(OcrActivity.class, shadowOf(host).getNextStartedActivity()).create().get();
        scan = shadowOf(ocr).getNextStartedActivity();
        // OcrActivity hands CepmApp's licence_cw string to the scanner as LICENCE.
        assertEquals(CepmApp.licence_cw, scan.getStringExtra("LICENCE"));
    }

    /** The scanner's answer, as the OCR SDK would give it with a licence. */
    private void scanned(IdCardInfo info) {
        Intent data = new Intent().putExtra("idCardInfo", info).putExtra(OcrCameraActivity.FILEPATH_KEY, "card.jpg");
        // receiveResult delivers the answer straight to OcrActivity without running the scanner
        // activity, which would only cancel.
        shadowOf(ocr).receiveResult(scan, Activity.RESULT_OK, data);
        assertTrue(ocr.isFinishing());
    }

    @Test
    public void theFrontScanGivesTheFrontJson() throws Exception {
        start(OcrSDK.OcrType.IDCardFront);
        assertEquals(OcrCameraActivity.class.getName(), scan.getComponent().getClassName());
        // The flag does not follow the enum ordinal: IDCardFront (ordinal 1) sends 1, IDCardBack
        // (ordinal 2) sends 0 and bankCard (ordinal 0) sends 2.
        assertEquals(1, scan.getIntExtra("ocr_flag", -1));
        IdCardInfo info = new IdCardInfo();
        info.name = "Wang Lan";
        info.gender = "F";
        info.race = "Han";
        info.id = "110101199001011234";
        info.birth = "19900101";
        info.address = "1 Example Road";
        scanned(info);
        // The front JSON renames fields, gender to sex, race to folk, id to cardno and birth to
        // birthday, and adds the path given under FILEPATH_KEY.
        assertEquals("{\"name\":\"Wang Lan\",\"sex\":\"F\",\"folk\":\"Han\",\"cardno\":\"110101199001011234\","
                + "\"birthday\":\"19900101\",\"address\":\"1 Example Road\",\"filePath\":\"card.jpg\"}", result[0].toString());
        assertNull(result[1]);
    }

    @Test
    public void theBackScanGivesTheBackJson() throws Exception {
        start(OcrSDK.OcrType.IDCardBack);
        assertEquals(0, scan.getIntExtra("ocr_flag", -1));
        IdCardInfo info = new IdCardInfo();
        info.authority = "Example Police";
        info.validdate1 = "20200101";
        info.validdate2 = "20400101";
        scanned(info);
        assertNull(result[0]);
        assertEquals("Example Police", result[1].getString("authority"));
        assertEquals("20200101", result[1].getString("validdate1"));
        assertEquals("20400101", result[1].getString("validdate2"));
    }

    @Test
    public void aCancelledScanGivesNothing() {
        start(OcrSDK.OcrType.IDCardFront);
        shadowOf(ocr).receiveResult(scan, Activity.RESULT_CANCELED, null);
        // Reading result[0] would throw if the callback had not run, so this shows that a
        // cancelled scan still calls it with two nulls.
        assertNull(result[0]);
        assertNull(result[1]);
        assertTrue(ocr.isFinishing());
    }

    @Test
    public void theBankCardStartsItsScannerAndGivesNothing() {
        start(OcrSDK.OcrType.bankCard);
        assertEquals(CloudwalkBankCardOCRActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(2, scan.getIntExtra("ocr_flag", -1));
        // Even a RESULT_OK answer with card data gives the bank-card callback two nulls.
        scanned(new IdCardInfo());
        assertNull(result[0]);
        assertNull(result[1]);
    }

    @Test(expected = UnsupportedOperationException.class)
    public void aMissingTypeThrows() {
        // Without the type extra, OcrActivity throws while it is being created.
        Robolectric.buildActivity(OcrActivity.class).create();
    }
}
