/*
 * Drives FaceidSDK and FaceLivenessExpActivity under Robolectric against a local CepmServer, with
 * one Recorder serving as every listener. setUp starts the server and initialises the SDK with the
 * host activity. It then stores the credential as signed in and clears the recorder, because init
 * itself reports "login failed" when the licence is refused. The start tests read the Intent that
 * FaceidSDK launched. The completion tests hand that Intent to a created FaceLivenessExpActivity,
 * feed it crop frames through complete, and check the text the Recorder ends with.
 */
package com.fenrivan.cepmapi.faceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cepmserver.CepmServer;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.fenrivan.cepmapi.CepmApp;
import com.fenrivan.cepmapi.CepmAppTest;
import com.fenrivan.cepmapi.faceid.config.FaceSDKConfig;

import io.dhcc.cloud.cepm.sdk.common.dto.Credential;
import io.dhcc.cloud.cepm.sdk.common.dto.DataItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaceidSDKTest {
    /** The photo that stubs/cepmserver/idcards.properties registers for Wang Lan. */
    private static final String ID_PHOTO = "V2FuZyBMYW4ncyBJRCBjYXJkIHBob3Rv";
    /**
     * Against ID_PHOTO, OTHER_FACE scores below the server's match threshold of 80, and NEXT_FRAME
     * mostly serves as a second frame that differs from the first.
     */
    private static final String OTHER_FACE = "QW5vdGhlciBwZXJzb24ncyBmYWNlIGZyYW1l";
    private static final String NEXT_FRAME = "V2FuZyBMYW4sIHRoZSBuZXh0IGZyYW1l";

    private CepmServer server;
    private Activity host;
    private final FaceidSDK sdk = FaceidSDK.getInstance();
    private final Recorder recorder = new Recorder();

    /**
     * One object implements all three listener interfaces; each callback overwrites the single
     * result text, so a test sees only the last call.
     */
    static class Recorder implements FaceidSDK.FaceidResultListener, FaceidSDK.FaceDataResultListener,
            FaceidSDK.FaceidLoginListener {
        /**
         * Volatile because the comparison path reports from CepmApp.loading's worker thread while
         * the test thread polls.
         */
        volatile String result;

        public void onFinish(FaceidSDK.OutputData out) {
            result = "score " + out.getScore() + " " + out.isSuccess();
        }

        /**
         * This overload serves FaceDataResultListener and records the bare base64 image.
         */
        public void onFinish(String picMsg) {
            result = picMsg;
        }

        public void onFailed(String errorCode, String errorMsg) {
            result = "failed " + errorCode;
        }

        public void onLoginSuccess() {
            result = "login";
        }

        public void onLoginFailed(String errorCode, String errorMsg) {
            result = "login failed";
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new CepmServer();
        CepmApp.init(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        Credential credential = CepmAppTest.credential(server, "u1");
        sdk.setFaceSDKConfig(new FaceSDKConfig());
        sdk.init(host, "lic", credential, recorder);
        // Stores the very credential init was given, so the liveness screen's checkAuthentic call
        // finds that same credential already signed in.
        CepmAppTest.signedIn(credential);
        // Cleared because init has already reported the refused licence to the recorder.
        recorder.result = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initWritesTheChosenActionsAndReportsTheRefusedLicence() {
        FaceSDKConfig config = new FaceSDKConfig();
        List<String> actions = Arrays.asList("eye", "yaw", "nod", "mouth");
        config.setActions(actions);
        // With four names and actionNum 2, the asserts show that two distinct types are written,
        // all from Eye, HeadLeftOrRight and Mouth, so "nod" never yields a written type.
        config.setActionNum(2);
        sdk.setFaceSDKConfig(config);
        sdk.init(host, "lic", CepmAppTest.credential(server, "u1"), recorder);

        List<LivenessTypeEnum> written = FaceSDKManager.getInstance().getFaceConfig().getLivenessTypeList();
        assertEquals(2, new HashSet<>(written).size());
        assertTrue(Arrays.asList(LivenessTypeEnum.Eye, LivenessTypeEnum.HeadLeftOrRight, LivenessTypeEnum.Mouth).containsAll(written));
        // The licence id passed to init comes back with "-face-android" appended, so "lic" gives
        // "lic-face-android".
        assertEquals("lic-face-android", FaceSDKConfig.licenseID);
        assertEquals("login failed", recorder.result);
    }

    @Test
    public void faceSDKConfigKeepsItsRules() {
        FaceSDKConfig config = new FaceSDKConfig();
        // 7 is above the limit and is held at 3; the null and empty action lists that follow are
        // ignored, keeping ["eye"].
        config.setActionNum(7);
        assertEquals(3, config.getActionNum());
        config.setActions(Collections.singletonList("eye"));
        config.setActions(null);
        config.setActions(Collections.emptyList());
        assertEquals(Collections.singletonList("eye"), config.getActions());
    }

    @Test
    public void theComparisonStartsOpenTheLivenessScreenWithTheirExtras() {
        // The extras checked here are the ones FaceLivenessExpActivity reads back when the face is
        // compared.
        sdk.startActivity(sdk.new IDCardInputData("Wang Lan", "110101199001011234"), recorder);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(FaceLivenessExpActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("idCard", intent.getStringExtra("compareType"));
        assertEquals("Wang Lan", intent.getStringExtra("username"));
        assertEquals("110101199001011234", intent.getStringExtra("idNumber"));

        DataItem photo = new DataItem();
        photo.setData(ID_PHOTO);
        sdk.startActivity(sdk.new PhotoInputData(photo), recorder);
        intent = shadowOf(host).getNextStartedActivity();
        assertEquals("photo", intent.getStringExtra("compareType"));
        assertEquals(ID_PHOTO, intent.getStringExtra("photo"));
    }

    @Test
    public void captureGivesTheBestImage() throws Exception {
        sdk.startActivity((FaceidSDK.FaceDataResultListener) recorder);
        // NEXT_FRAME gets key crop0 and so becomes the best image, which is returned as it stands.
        complete(NEXT_FRAME, ID_PHOTO);
        assertEquals(NEXT_FRAME, recorder.result);
    }

    @Test
    public void theRegisteredPersonMatchesTheIdCard() throws Exception {
        sdk.startActivity(sdk.new IDCardInputData("Wang Lan", "110101199001011234"), recorder);
        // The best frame is byte for byte the registered photo, so the score is 100 and passes the
        // threshold of 80.
        complete(ID_PHOTO, NEXT_FRAME);
        assertEquals("score 100 true", recorder.result);
    }

    @Test
    public void anotherFaceDoesNotMatchThePhoto() throws Exception {
        DataItem photo = new DataItem();
        photo.setData(ID_PHOTO);
        sdk.startActivity(sdk.new PhotoInputData(photo), recorder);
        // The assertion accepts any score and only requires the verdict to be false.
        complete(OTHER_FACE, NEXT_FRAME);
        assertTrue(recorder.result, recorder.result.endsWith(" false"));
    }

    @Test
    public void oneFrameOnlyFailsTheAntiSpoofCheck() throws Exception {
        sdk.startActivity(sdk.new IDCardInputData("Wang Lan", "110101199001011234"), recorder);
        // One frame makes best and next the same, and the anti-spoof check refuses that before any
        // comparison.
        complete(ID_PHOTO);
        assertEquals("failed faceHack", recorder.result);
    }

    @Test
    public void aFailedLivenessReachesOnFailed() {
        sdk.startActivity(sdk.new IDCardInputData("Wang Lan", "110101199001011234"), recorder);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Without a camera and licence, the face SDK's screen reports a failure once it resumes.
        Activity activity = Robolectric.buildActivity(FaceLivenessExpActivity.class, intent).setup().get();
        assertEquals("failed " + FaceStatusNewEnum.NotLicensed.name(), recorder.result);
        // The activity finishes on the failure path too.
        assertTrue(activity.isFinishing());
    }

    /** Hands the liveness screen the face SDK's completion with these frames, and waits for it to finish. */
    private void complete(String... frames) throws Exception {
        // create() only, because a full setup would resume the face SDK's screen, which reports
        // NotLicensed before the frames arrive.
        Intent intent = shadowOf(host).getNextStartedActivity();
        FaceLivenessExpActivity activity = Robolectric.buildActivity(FaceLivenessExpActivity.class, intent).create().get();
        HashMap<String, ImageInfo> cropMap = new HashMap<>();
        for (int i = 0; i < frames.length; i++) {
            // Keys sort as text in the activity's TreeMap, so the first frame given becomes the
            // best and the second the next; past ten frames, "crop10" would sort before "crop2".
            cropMap.put("crop" + i, new ImageInfo(frames[i], "sec" + i));
        }
        activity.onLivenessCompletion(FaceStatusNewEnum.OK, "", cropMap, new HashMap<>(), frames.length);
        // Polls every 50 ms for up to 200 rounds, about ten seconds, since the comparison finishes
        // from a worker thread.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
        }
        assertTrue(activity.isFinishing());
    }
}
