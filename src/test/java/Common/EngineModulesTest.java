/*
 * Robolectric tests that drive MainActivity with the JSON commands the game engine sends through
 * GameCallInto, CallIntFunc and CallStringFunc. Each checks the effect: a value read back, a file
 * on disk, a dialog or page on screen, or the message sent back to the game. Each test starts the
 * local PublisherServer and builds a fresh activity in setUp. await picks answers to the game out
 * of the EngineCallback log tag, polling for up to 10 seconds because some work runs on pool
 * threads. find locates on-screen views by resource name through the window manager's view list.
 */
package Common;

import static com.dravirel.bfqst.MainThread.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravirel.bfqst.MainActivity;
import com.dravirel.bfqst.SyConfig;
import com.linecorp.linesdk.auth.LineLoginActivity;
import com.zalbezo.gp.account.GameConfig;
import com.zalbezo.gp.line.LineLoginManager;
import com.zalbezo.gp.utils.AesCipher;
import com.zalbezo.gp.utils.SpUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.List;

/** The engine modules, and the SDKPlatform exit, other-pay and LINE login commands, as the game sends them. */
@RunWith(RobolectricTestRunner.class)
public class EngineModulesTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // Started before the activity is built, so the activity's startup requests can reach it.
        server.PublisherServer.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains main-thread work queued during setup before any test sends a command.
        idle();
    }

    @Test
    public void brightnessSetThenGet() {
        // 51 is written, then read back as an int through the synchronous CallIntFunc path.
        activity.GameCallInto("{\"module\":\"SystemBright\",\"func\":\"SetBright\",\"bright\":51}");
        assertEquals(51, activity.CallIntFunc("{\"module\":\"SystemBright\",\"func\":\"GetBright\"}"));
    }

    @Test
    public void recordGivesTheGameAWavFile() throws Exception {
        // The RECORD_AUDIO grant lets StartRecord go ahead under Robolectric.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        File wav = new File(activity.getCacheDir(), "voice.wav");
        // The sample rate set here is the one the WAV header must carry at the end.
        activity.GameCallInto("{\"module\":\"ChatSpeaker\",\"func\":\"SetParamter\",\"sampleRate\":8000}");
        activity.GameCallInto("{\"module\":\"ChatSpeaker\",\"func\":\"SetLanguage\",\"language\":\"ja_jp\"}");
        activity.GameCallInto(new JSONObject().put("module", "ChatSpeaker").put("func", "StartRecord")
                .put("path", wav.getPath()).toString());
        activity.GameCallInto("{\"module\":\"ChatSpeaker\",\"func\":\"StopRecord\"}");
        // StopRecord answers the game with the path of the written file.
        assertEquals(wav.getPath(), await("ChatSpeaker", "StopRecord").getString("data"));
        // A canonical WAV header has "RIFF" at byte 0, "WAVE" at byte 8 and the little-endian
        // sample rate at bytes 24 to 27, so 28 bytes cover all three checks.
        byte[] head = new byte[28];
        try (RandomAccessFile f = new RandomAccessFile(wav, "r")) {
            f.readFully(head);
        }
        assertEquals("RIFF", new String(head, 0, 4));
        assertEquals("WAVE", new String(head, 8, 4));
        assertEquals(8000, ByteBuffer.wrap(head, 24, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
    }

    @Test
    public void convertWritesAnMp3() throws Exception {
        File wav = new File(activity.getCacheDir(), "in.wav");
        File mp3 = new File(activity.getCacheDir(), "out.mp3");
        // A 44-byte WAV header plus 32000 data bytes: 16000 mono 16-bit samples at 16000 Hz, which
        // is one second of sound.
        ByteBuffer b = ByteBuffer.allocate(44 + 32000).order(ByteOrder.LITTLE_ENDIAN);
        // Header fields in order: RIFF size (36 plus the data length), fmt chunk size 16, format 1
        // (PCM), 1 channel, 16000 Hz, byte rate 32000 (16000 × 2 bytes), block align 2, 16 bits
        // per sample, then the data chunk size.
        b.put("RIFF".getBytes()).putInt(36 + 32000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(32000);
        // A sine with amplitude 8000 fills the data, so the encoder gets real sound rather than
        // silence.
        for (int i = 0; i < 16000; i++) b.putShort((short) (8000 * Math.sin(i * 0.1)));
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(b.array());
        }
        activity.GameCallInto(new JSONObject().put("module", "ChatSpeaker").put("func", "Convert")
                .put("wavPath", wav.getPath()).put("mp3Path", mp3.getPath()).toString());
        byte[] head = new byte[3];
        try (RandomAccessFile f = new RandomAccessFile(mp3, "r")) {
            f.readFully(head);
        }
        // An MP3 starts either with an ID3 tag or with an MPEG frame sync of 11 set bits: a first
        // byte of 0xFF and the top three bits of the second byte set.
        assertTrue(new String(head).equals("ID3") || ((head[0] & 0xFF) == 0xFF && (head[1] & 0xE0) == 0xE0));
        // Completion is confirmed by the "Convert Finished" line under the Lame log tag.
        assertTrue(logged("Lame", "Convert Finished"));
    }

    @Test
    public void sdkExitShowsTheExitPromptAndNoCloses() {
        activity.GameCallInto("{\"module\":\"SDKPlatform\",\"func\":\"SDKExit\"}");
        idle();
        // The newest dialog after the command is taken to be the exit prompt.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertNotNull(withText(prompt.getWindow().getDecorView(), string("exit_message")));
        // Buttons are found by their string resource text rather than by id, so the test follows
        // whatever the app's resources say.
        withText(prompt.getWindow().getDecorView(), string("exit_negative_button")).performClick();
        idle();
        assertFalse(prompt.isShowing());
    }

    @Test
    public void otherPayOpensThePaymentPage() throws Exception {
        // Moving the clock on 2 s clears ClickUtil's 500 ms window, which a click timed during
        // setup could still be inside.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the fast-click guard
        activity.GameCallInto("{\"module\":\"SDKPlatform\",\"func\":\"OtherPayRequest\"}");
        idle();
        WebView web = (WebView) find("web_molpay");
        String url = shadowOf(web).getLastLoadedUrl();
        // The page address is morePayUrl plus a secret parameter. That parameter is a URL-encoded,
        // AES-encrypted JSON object, which is decoded and decrypted here so its fields can be
        // checked.
        String prefix = GameConfig.getInstance(activity).morePayUrl + "?secret=";
        assertTrue(url, url.startsWith(prefix));
        JSONObject secret = new JSONObject(new AesCipher().decrypt(URLDecoder.decode(url.substring(prefix.length()), "UTF-8")));
        // Ctext must carry the channel, and gameid the configured game id.
        assertEquals(SyConfig.channel, secret.getString("Ctext"));
        assertEquals(GameConfig.getInstance(activity).gameId, secret.getString("gameid"));
    }

    @Test
    public void lineLoginFromChangeAccountReachesTheGame() throws Exception {
        SpUtil.put(activity, "slg_user_id", "1"); // a player who logged in before
        Field client = LineLoginManager.class.getDeclaredField("apiClient"); // per process: rebuilt
        client.setAccessible(true);                                          // for this test's app
        client.set(null, null);
        // Logging out first brings back the login screen, so the LINE button can be found on it.
        activity.GameCallInto("{\"module\":\"SDKPlatform\",\"func\":\"LoginOut\"}");
        idle();
        Thread.sleep(300); // LINE logout runs on a pool thread
        // a stored LINE session: the auto-login path, run on a pool thread
        LineLoginActivity.session(activity, string("channel_id")).edit()
                .putString(LineLoginActivity.USER_ID, "Utest").putString(LineLoginActivity.TOKEN, "tok").commit();
        // ey_agree_btn is looked up only after the LINE button was pressed, so it belongs to the
        // screen that press opened. The login then finishes on a pool thread, which is why await
        // polls for the answer.
        find("ey_line_btn").performClick();
        idle();
        find("ey_agree_btn").performClick();
        // The LoginRequest answer must contain a uid for the login to count as having reached the
        // game.
        assertTrue(await("SDKPlatform", "LoginRequest").getString("data").contains("uid"));
    }

    @Test
    public void batteryLevelReachesTheGame() throws Exception {
        activity.GameCallInto("{\"module\":\"BatteryModule\",\"func\":\"Init\"}");
        // The broadcast carries only the level extra; the game must get it back as the string
        // "42".
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
        assertEquals("42", await("BatteryModule", "BatteryCallback").getString("data"));
    }

    @Test
    public void packageName() {
        // GetPackageName is answered synchronously through CallStringFunc.
        assertEquals(activity.getPackageName(),
                activity.CallStringFunc("{\"module\":\"SDKSystem\",\"func\":\"GetPackageName\"}"));
    }

    private String string(String name) {
        // Looks the string up by name in the app's package, so assertions follow the app's own
        // resource text.
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    private static boolean logged(String tag, String text) {
        // True when any log line under the tag contains the text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /** The game message {"module","func","data"} EngineCallback sent, waiting up to 10 s for it. */
    private static JSONObject await(String module, String func) throws Exception {
        // The 10 s deadline is wall-clock time. Each pass drains the main thread, scans every
        // EngineCallback line from the start, then sleeps 50 ms.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EngineCallback")) {
                // Each line is parsed from its first '{', which skips any text before the JSON.
                JSONObject json = new JSONObject(item.msg.substring(item.msg.indexOf('{')));
                // The first match in log order wins, so an earlier answer for the same module and
                // func is returned ahead of a later one.
                if (json.getString("module").equals(module) && json.getString("func").equals(func)) return json;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("game never got " + module + "/" + func);
    }

    private static View find(String idName) {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        // Windows are walked from the last added to the first, so a dialog on top is searched
        // before the activity beneath it.
        for (int i = views.size() - 1; i >= 0; i--) {
            // The id is resolved by name in each window's package; 0 means no such name exists,
            // and that window is skipped.
            int id = views.get(i).getResources().getIdentifier(idName, "id", views.get(i).getContext().getPackageName());
            View v = id == 0 ? null : views.get(i).findViewById(id);
            // Only a shown view counts, so a hidden copy in a lower window is passed over.
            if (v != null && v.isShown()) return v;
        }
        throw new AssertionError("no view " + idName + " on screen");
    }

    private static View withText(View v, String text) {
        // A depth-first search that returns the first TextView, buttons included, whose whole text
        // equals the given text, or null if none does.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
