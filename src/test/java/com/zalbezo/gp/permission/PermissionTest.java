/*
 * Sends the RequestAudioPermission command through MainActivity.GameCallInto and checks the game's
 * reply in four cases: already granted, granted in the system dialog, denied after the rationale,
 * and granted from the settings page; a fifth test checks which permissions sdkInitialize asks
 * for. Each test resets PermissionManager's singleton, builds a fresh MainActivity and throws away
 * the activity starts that setup caused. After that, getNextStartedActivity returns only starts
 * caused by the command under test. Robolectric records an activity start without launching it, so
 * the tests build AcpActivity from the recorded intent themselves. answer() reads the reply from
 * the EngineCallback log, and the tests expect "1" after a grant and "0" after a denial.
 */
package com.zalbezo.gp.permission;

import static com.dravirel.bfqst.MainThread.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dravirel.bfqst.MainActivity;
import com.zalbezo.gp.EyouSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/** RequestAudioPermission as the game sends it: MainActivity → EyouSDK → PermissionManager → AcpActivity. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /**
     * The command as the game sends it; answer() finds the reply by the same func name.
     */
    private static final String REQUEST = "{\"module\":\"SDKPlatform\",\"func\":\"RequestAudioPermission\"}";
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // PermissionManager lives for the process and keeps the first application it saw; each test
        // has an application of its own.
        Field instance = PermissionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Reflection writes a static field when the target object is null.
        instance.set(null, null);
        server.PublisherServer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After idle(), the loop below drains every start that setup recorded, so later checks see
        // only new starts.
        idle();
        while (shadowOf(main.getApplication()).getNextStartedActivity() != null) ;
    }

    @Test
    public void alreadyGrantedIsAnsweredAtOnce() throws Exception {
        // The grant is set before the command, so no screen is needed: the reply comes at once and
        // nothing is started.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.GameCallInto(REQUEST);
        assertEquals("1", answer());
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
    }

    @Test
    public void grantedOnRequest() throws Exception {
        AcpActivity acp = requestScreen();
        // The shadow grant is set as well, so a later check of the permission agrees with the
        // result passed to the callback.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        answerSystem(acp, PackageManager.PERMISSION_GRANTED);
        assertEquals("1", answer());
        assertTrue(acp.isFinishing());
    }

    @Test
    public void deniedAfterRationaleThenClosed() throws Exception {
        // With the rationale flag on, AcpActivity shows an explanation first, so no system request
        // exists yet when it is built.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        main.GameCallInto(REQUEST);
        Intent intent = shadowOf(main.getApplication()).getNextStartedActivity();
        // Built from the recorded intent, because Robolectric only records the start.
        AcpActivity acp = Robolectric.buildActivity(AcpActivity.class, intent).setup().get();
        assertNull(shadowOf(acp).getLastRequestedPermission()); // the rationale comes first
        // Accepting the rationale makes the activity request the permission, and answerSystem then
        // reads that request.
        click(AlertDialog.BUTTON_POSITIVE);
        answerSystem(acp, PackageManager.PERMISSION_DENIED);
        click(AlertDialog.BUTTON_NEGATIVE); // close on the denied dialog
        // Only closing the denied dialog produces the "0" reply and finishes the screen.
        assertEquals("0", answer());
        assertTrue(acp.isFinishing());
    }

    @Test
    public void grantedInTheSettingsPage() throws Exception {
        AcpActivity acp = requestScreen();
        // A denial without the rationale flag brings up the dialog whose positive button opens
        // settings for a result.
        answerSystem(acp, PackageManager.PERMISSION_DENIED);
        click(AlertDialog.BUTTON_POSITIVE); // settings
        ShadowActivity.IntentForResult settings = shadowOf(acp).getNextStartedActivityForResult();
        assertNotNull(settings);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The reply is "1" even though resultCode is 0 and data is null, because the permission
        // was granted while settings was open.
        shadowOf(acp).receiveResult(settings.intent, 0, null);
        assertEquals("1", answer());
        assertTrue(acp.isFinishing());
    }

    @Test
    public void sdkInitializeAsksForTheGamesPermissions() {
        // Two permissions are passed as varargs, and the test checks that they reach AcpActivity's
        // request in the same order.
        EyouSDK.sdkInitialize(main, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = shadowOf(main.getApplication()).getNextStartedActivity();
        AcpActivity acp = Robolectric.buildActivity(AcpActivity.class, intent).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                shadowOf(acp).getLastRequestedPermission().requestedPermissions);
    }

    /** Sends the command and opens the permission screen it starts. */
    private AcpActivity requestScreen() {
        main.GameCallInto(REQUEST);
        Intent intent = shadowOf(main.getApplication()).getNextStartedActivity();
        // Fails early if the command started anything other than AcpActivity.
        assertEquals(AcpActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AcpActivity.class, intent).setup().get();
    }

    /** The system permission dialog's answer. */
    private static void answerSystem(AcpActivity acp, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(acp).getLastRequestedPermission();
        // Only the first requested name is checked, and the result array below has one entry to
        // match it.
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        // Calls the callback as the system would after its dialog, passing the request code back
        // unchanged.
        acp.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        idle();
    }

    private static void click(int which) {
        // which is one of the AlertDialog.BUTTON_ constants, applied to the newest AlertDialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    /** What the game got for RequestAudioPermission. */
    private static String answer() throws Exception {
        idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EngineCallback")) {
            // Skips any text before the first brace of the log message.
            JSONObject json = new JSONObject(item.msg.substring(item.msg.indexOf('{')));
            // The first reply for this func wins, and its data field holds the answer.
            if (json.getString("func").equals("RequestAudioPermission")) return json.getString("data");
        }
        throw new AssertionError("the game got no answer");
    }
}
