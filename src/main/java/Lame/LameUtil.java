package Lame;

import de.sciss.jump3r.Main;

import java.io.IOException;

/**
 * WAV to MP3 through jump3r, the Java port of LAME; returns once the MP3 file is written.
 */
public class LameUtil {

    public static void convertmp3(String wavPath, String mp3Path) throws IOException {
        int ret = new Main().run(new String[]{"--silent", wavPath, mp3Path});
        if (ret != 0) {
            throw new IOException("lame failed: " + ret);
        }
    }
}
