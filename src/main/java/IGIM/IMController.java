package IGIM;

import Common.EngineCallback;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voice messages of the game's chat: records the microphone (16-bit PCM mono) into a WAV file on a
 * thread of its own; StopRecord finishes the file and sends its path to the game as
 * ChatSpeaker/StopRecord.
 */
public class IMController {
    private static final String TAG = "ChatSpeaker";

    private static Context appContext;
    private static String language = "";
    private static int sampleRate = 16000;
    // The thread recording now; null when idle. Clearing it ends the recording.
    private static volatile Thread recordThread;

    /**
     * appKey is the MSC_APPKEY meta-data; plain recording needs no key, so it is only logged.
     */
    public static void InitSDK(Context context, String appKey) {
        appContext = context.getApplicationContext();
        Log.i(TAG, "InitSDK appKey=" + appKey);
    }

    /**
     * {"language":"ja_jp"}: written into the next recordings' WAV files (RIFF INFO ILNG).
     */
    public static void SetLanguage(JSONObject json) {
        language = json.optString("language", language);
    }

    /**
     * {"sampleRate":16000}: sample rate of the next recordings.
     */
    public static void SetParamter(JSONObject json) {
        sampleRate = json.optInt("sampleRate", sampleRate);
    }

    /**
     * {"path":"/.../voice.wav"}: records until StopRecord. Needs RECORD_AUDIO, which the game asks
     * for with RequestAudioPermission; a second start while recording is ignored.
     */
    public static synchronized void StartRecord(JSONObject json) throws JSONException {
        final String path = json.getString("path");
        if (recordThread != null) {
            Log.e(TAG, "StartRecord: already recording");
            return;
        }
        if (appContext != null && appContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "StartRecord: no RECORD_AUDIO permission");
            return;
        }
        final int rate = sampleRate;
        final String lang = language;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(path, rate, lang);
            }
        });
        recordThread.start();
    }

    public static synchronized void StopRecord() {
        recordThread = null;
    }

    private static void record(String path, int rate, String lang) {
        Thread self = Thread.currentThread();
        int size = Math.max(AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2048);
        AudioRecord recorder = null;
        try (RandomAccessFile out = new RandomAccessFile(path, "rw")) {
            out.setLength(0);
            out.write(wavHeader(rate, lang, 0));
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            recorder.startRecording();
            byte[] buf = new byte[size];
            int total = 0;
            while (recordThread == self) {
                int n = recorder.read(buf, 0, size);
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                total += n;
            }
            out.seek(0);
            out.write(wavHeader(rate, lang, total));
            Log.i(TAG, "record finished: " + path + " bytes=" + total);
            EngineCallback.Do("ChatSpeaker", "StopRecord", path);
        } catch (Exception e) {
            Log.e(TAG, "record failed: " + e);
        } finally {
            if (recorder != null) {
                recorder.release();
            }
            synchronized (IMController.class) {
                if (recordThread == self) {
                    recordThread = null;
                }
            }
        }
    }

    /**
     * 44-byte PCM WAV header, plus a LIST/INFO chunk naming the language when one is set.
     */
    private static byte[] wavHeader(int rate, String lang, int dataLen) {
        byte[] text = lang.getBytes(StandardCharsets.UTF_8);
        // null-terminated and padded to an even length, as RIFF chunks are
        byte[] ilng = text.length == 0 ? text : Arrays.copyOf(text, (text.length + 2) & ~1);
        int list = ilng.length == 0 ? 0 : 20 + ilng.length;
        ByteBuffer b = ByteBuffer.allocate(44 + list).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + list + dataLen).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16);
        if (list > 0) {
            b.put("LIST".getBytes()).putInt(12 + ilng.length).put("INFOILNG".getBytes())
                    .putInt(ilng.length).put(ilng);
        }
        b.put("data".getBytes()).putInt(dataLen);
        return b.array();
    }
}
