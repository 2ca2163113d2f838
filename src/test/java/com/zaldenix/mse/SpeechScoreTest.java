/*
 * Checks two parts of the speech-scoring code. ResultParser turns a Gson-parsed SentenceResult
 * into coloured word ranges and a list of weak words. Mp3Transformer writes a recording's raw
 * 16-bit PCM as a WAV and then as an MP3.
 */
package com.zaldenix.mse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;

import com.zaldenix.module.toolbox.GsonUtils;
import com.zaldenix.mse.mp3trans.Mp3Transformer;
import com.zaldenix.mse.parse.ColorInfo;
import com.zaldenix.mse.parse.ResultParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SpeechScoreTest {

    /** A scored sentence colours its weak words red and its good words green, and lists the weak ones. */
    @Test
    public void parsesTheScoreOfASentence() {
        String json = "{\"word_count\":4,\"total_score\":3.1,\"sentence\":\"The cat sat down\",\"URL\":\"voice/1.mp3\","
                + "\"words\":[{\"content\":\"The\",\"score\":4.5},{\"content\":\"cat\",\"score\":1.2},"
                + "{\"content\":\"sat\",\"score\":3.0},{\"content\":\"down\",\"score\":4.8}]}";
        SentenceResult result = GsonUtils.toObject(json, SentenceResult.class);

        // Ranges are character offsets into the sentence with an exclusive end, so "cat" at 4 to 7
        // is red. The green ranges belong to "The" and "down", the second starting at 12, and
        // "sat" at 3.0 lands in neither list.
        Pair<ColorInfo, String> colored = new ResultParser().getSenResult(result, result.sentence);

        assertEquals(3.1, result.totalScore, 0.001);
        // The weak word comes back with a trailing comma.
        assertEquals("cat,", colored.second);
        assertEquals(1, colored.first.red.size());
        assertEquals(4, colored.first.red.get(0).start);
        assertEquals(7, colored.first.red.get(0).end);
        assertEquals(2, colored.first.green.size());
        assertEquals(12, colored.first.green.get(1).start);
        SpannableStringBuilder text = new ResultParser().makeSpannable(result.sentence, colored.first);
        // There is one span per coloured range: one red plus two green.
        assertEquals(3, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);
    }

    /** A recording's PCM becomes a WAV and then an MP3 of MPEG audio frames. */
    @Test
    public void compressesARecordingToMp3() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File pcm = new File(dir, "record.pcm");
        try (OutputStream out = new FileOutputStream(pcm)) {
            // One second of a 440 Hz sine at 16000 samples a second, each sample written low byte
            // first as 16-bit PCM, 32000 bytes in all.
            for (int i = 0; i < 16000; i++) {
                short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
                out.write(sample & 0xFF);
                out.write((sample >> 8) & 0xFF);
            }
        }
        Mp3Transformer transformer = new Mp3Transformer();
        // Both output paths are set on the fields before transform runs.
        transformer.wavFilePath = new File(dir, "record.wav").getPath();
        transformer.mp3FilePath = new File(dir, "record.mp3").getPath();

        File mp3 = transformer.transform(pcm, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        byte[] wav = Files.readAllBytes(new File(transformer.wavFilePath).toPath());
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // The WAV is a 44-byte header followed by the 32000 PCM bytes, unchanged in length.
        assertEquals(44 + 32000, wav.length);
        byte[] bytes = Files.readAllBytes(mp3.toPath());
        assertTrue(bytes.length > 1000 && bytes.length < 32000);
        // An MPEG audio frame begins with eleven set sync bits: all of the first byte and the top
        // three bits of the second.
        assertEquals(0xFF, bytes[0] & 0xFF);
        assertEquals(0xE0, bytes[1] & 0xE0);
    }
}
