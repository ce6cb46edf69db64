// Stand-in for mobile-ffmpeg's FFmpeg and FFprobe (not served; the app calls them by this name): hands each
// command to the ffmpeg / ffprobe programs of the machine, which do the real work.
package app.ffmpeg;

import com.arthenica.mobileffmpeg.Config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AudioDecoder {

    /** Programs run; system properties "ffmpeg.path" and "ffprobe.path" point elsewhere. */
    private static final String FFMPEG = System.getProperty("ffmpeg.path", "ffmpeg");
    private static final String FFPROBE = System.getProperty("ffprobe.path", "ffprobe");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    /** Runs ffmpeg with the arguments (no program name) and returns its exit code: 0 is success. */
    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add(FFMPEG);
        command.add("-hide_banner");
        command.add("-nostdin");
        for (String argument : arguments) {
            command.add(argument);
        }
        try {
            Process process = new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            Reader reader = new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8);
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                if (c == '\r' || c == '\n') {
                    reportTime(line);
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            }
            reportTime(line);
            return process.waitFor();
        } catch (Exception e) {
            return 1;
        }
    }

    private static void reportTime(CharSequence line) {
        Matcher matcher = TIME.matcher(line);
        if (matcher.find()) {
            double seconds = Integer.parseInt(matcher.group(1)) * 3600 + Integer.parseInt(matcher.group(2)) * 60
                    + Double.parseDouble(matcher.group(3));
            try {
                Config.statistics(new MediaProgress((int) Math.round(seconds * 1000)));
            } catch (RuntimeException e) {
                // a failing progress callback must not leave the running command unread
                e.printStackTrace();
            }
        }
    }

    /** Reads format, duration and streams of a media file with ffprobe; null when it can't be read. */
    public static AudioFile getMediaInfo(String path) {
        try {
            Process process = new ProcessBuilder(FFPROBE, "-v", "quiet", "-print_format", "json", "-show_format",
                    "-show_streams", path).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = process.getInputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            if (process.waitFor() != 0) {
                return null;
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            JSONObject format = json.optJSONObject("format");
            if (format == null) {
                return null;
            }
            List<TrackInfo> streams = new ArrayList<>();
            JSONArray array = json.optJSONArray("streams");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject stream = array.getJSONObject(i);
                streams.add(new TrackInfo(stream.has("sample_rate") ? Long.valueOf(stream.optLong("sample_rate")) : null));
            }
            Long duration = format.has("duration") ? Long.valueOf(Math.round(format.optDouble("duration") * 1000)) : null;
            return new AudioFile(format.optString("format_name", null), duration, streams);
        } catch (Exception e) {
            return null;
        }
    }
}
