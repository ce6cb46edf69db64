/*
 * Runs the argument arrays built by FFmpegArgs through the real ffmpeg and ffprobe binaries,
 * measures the outputs, and checks the text forms of TimeFormatUtils. Each media test makes its
 * input with ffmpeg's lavfi sources inside a TemporaryFolder. It puts "-v error" (and "-y" where
 * the output may exist) before the built arguments, runs them through run, and reads the duration
 * back with seconds. The join test also covers AudioFileChecker.mergeFiles, which concatenates raw
 * PCM pieces before the conversion to WAV.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The cut, denoise and record-join jobs build ffmpeg commands from these helpers; here the commands are run
 * by the real ffmpeg binary and the results measured.
 */
public class AudioCommandTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Merging stderr into stdout and reading all of it before waitFor keeps the child from
     * blocking on a full pipe. On a non-zero exit code the whole output becomes the assertion
     * message; on success it is returned trimmed so ffprobe's single number parses.
     */
    private static String run(String program, String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(program);
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        byte[] out = p.getInputStream().readAllBytes();
        assertEquals(new String(out, StandardCharsets.UTF_8), 0, p.waitFor());
        return new String(out, StandardCharsets.UTF_8).trim();
    }

    private static double seconds(File f) throws Exception {
        // With wrappers and key names suppressed, ffprobe prints only the container duration in
        // seconds, e.g. "1.500000".
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=noprint_wrappers=1:nokey=1", f.getPath()));
    }

    @Test
    public void timeTexts() {
        // 3725 s = 1 h, 2 min, 5 s, written both as clock text and as unit text.
        assertEquals("01:02:05", TimeFormatUtils.formatDuration(3725));
        assertEquals("1小时2分5秒", TimeFormatUtils.formatDurationText(3725));
        assertEquals("2分0秒", TimeFormatUtils.formatTimeText(120));
        // 65999 ms shows as 00:01:05: the leftover 999 ms are dropped, not rounded up.
        assertEquals("00:01:05", TimeFormatUtils.formatMillis(65999));
        // Input is in milliseconds: 3723045 ms = 1 h 2 min 3 s 45 ms, written with a three-digit
        // millisecond part; splitTime returns the same four fields as numbers.
        assertEquals("01:02:03.045", TimeFormatUtils.formatToFFmpegTime(3723045));
        assertArrayEquals(new int[]{1, 2, 3, 45}, TimeFormatUtils.splitTime(3723045));
    }

    @Test
    public void cutKeepsTheChosenRange() throws Exception {
        File src = new File(tmp.getRoot(), "src.wav");
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=4", "-y", src.getPath());
        File out = new File(tmp.getRoot(), "cut.wav");
        // Start 1000 ms and end 2500 ms become "00:00:01.000" and "00:00:02.500", so the kept
        // range is 1.5 s of the 4 s tone.
        String[] args = FFmpegArgs.trimRangeArgs(src.getPath(), out.getPath(),
                TimeFormatUtils.formatToFFmpegTime(1000), TimeFormatUtils.formatToFFmpegTime(2500));
        List<String> full = new ArrayList<>(Arrays.asList("-v", "error", "-y"));
        full.addAll(Arrays.asList(args));
        run("ffmpeg", full.toArray(new String[0]));
        assertEquals(1.5, seconds(out), 0.05);
    }

    @Test
    public void denoiseWritesAFileOfTheSameLength() throws Exception {
        File src = new File(tmp.getRoot(), "noisy.wav");
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "anoisesrc=duration=2", "-y", src.getPath());
        File out = new File(tmp.getRoot(), "clean.wav");
        List<String> full = new ArrayList<>(Arrays.asList("-v", "error", "-y"));
        full.addAll(Arrays.asList(FFmpegArgs.denoiseArgs(src.getPath(), out.getPath())));
        run("ffmpeg", full.toArray(new String[0]));
        // Only the length is checked: the denoise command must neither trim nor pad the 2 s input.
        assertEquals(2.0, seconds(out), 0.05);
    }

    @Test
    public void recordPiecesJoinIntoOneWav() throws Exception {
        // Two pieces of 16 kHz mono 16-bit PCM: 1 s and 0.5 s.
        File a = new File(tmp.getRoot(), "a.pcm");
        File b = new File(tmp.getRoot(), "b.pcm");
        try (FileOutputStream os = new FileOutputStream(a)) {
            // 16000 samples/s × 2 bytes × 1 channel = 32000 bytes per second, so 32000 bytes is 1
            // s of silence and 16000 bytes is 0.5 s.
            os.write(new byte[32000]);
        }
        try (FileOutputStream os = new FileOutputStream(b)) {
            os.write(new byte[16000]);
        }
        // The rec subdirectory does not exist yet, so the merge must create the output's parent
        // directory itself.
        File joined = new File(tmp.getRoot(), "rec/joined.pcm");
        assertTrue(AudioFileChecker.mergeFiles(joined, Arrays.asList(a.getPath(), b.getPath())));
        // 32000 + 16000 = 48000 bytes: the pieces are concatenated byte for byte, with no header
        // added.
        assertEquals(48000, Files.size(joined.toPath()));
        File wav = new File(tmp.getRoot(), "rec.wav");
        List<String> full = new ArrayList<>(Arrays.asList("-v", "error"));
        // Raw PCM has no header, so the sample rate and channel count passed here are what make
        // ffmpeg read 48000 bytes as 1.5 s.
        full.addAll(Arrays.asList(FFmpegArgs.rawPcmArgs(joined.getPath(), wav.getPath(), 16000, 1)));
        run("ffmpeg", full.toArray(new String[0]));
        assertEquals(1.5, seconds(wav), 0.01);
        // isValid is checked on the converted WAV, after ffmpeg has written its header.
        assertTrue(AudioFileChecker.isValid(wav.getPath()));
    }
}
