/*
 * Builds the argument arrays for ffmpeg command-line jobs, one static method per audio or video
 * task; none of them runs anything, and the caller passes the array on unchanged. Options before
 * an "-i" apply to that input, and options after the last input apply to the output file, so the
 * order inside each array matters. Paths and time strings are inserted verbatim.
 */
package app.media;

public class FFmpegArgs {

    public static String logTag = "打印--FFmpegUtil";



    /**
     * Reads the images at 0.05 frames per second, one image per 20 seconds, and muxes them with
     * the audio. Output is written at 25 fps and stops after audioDuration seconds, so 95 gives
     * "-t 95".
     */
    public static String[] imagesToVideoArgs(String outputFile,String wholeImageName,String audioPath,long audioDuration){

        return new String[]{"-framerate", "0.05", "-f", "image2", "-y", "-i", wholeImageName, "-i",audioPath, "-s", "640*420", "-r", "25", "-t", audioDuration+"", "-max_muxing_queue_size", "1024", outputFile};

    }


    /**
     * Keeps the first time_duration seconds, resampled to 8000 Hz mono; "-y" overwrites an
     * existing output.
     */
    public static String[] cutAudioArgs(String input,String output,int time_duration){
        return new String[]{"-ss", "00:00:00.000", "-t", String.valueOf(time_duration), "-i", input, "-ar", "8000", "-ac", "1", "-y", output};
    }



    /**
     * Raw s16le PCM has no header, so the sample rate and channel count must come before "-i";
     * wrong values change pitch and speed.
     */
    public static String[] rawPcmArgs(String input,String output,int sampleRate,int channel){
        return new String[]{"-f", "s16le", "-ar", String.valueOf(sampleRate), "-ac", String.valueOf(channel), "-i", input, "-y", output};
    }

    public static String[] convertAudioArgs(String input,String outputFile,String audioFormat,int sampleRate){
        return new String[]{"-i", input, "-ar", String.valueOf(sampleRate), "-f", audioFormat, outputFile};
    }


    /**
     * The concat protocol joins the files byte by byte and copies the codec, as in
     * "concat:a.mp3|b.mp3"; a path that contains "|" would split the list.
     */
    public static String[] concatArgs(String in1,String in2,String outputFile){
        return new String[]{"-i", "concat:"+in1+"|"+in2, "-acodec", "copy", outputFile};

    }

    public static String[] resampleMonoArgs(String input,String outputFile,int sampleRate){
        return new String[]{"-i",input, "-ar", String.valueOf(sampleRate), "-ac", "1", outputFile};
    }


    public static String[] tempoArgs(String speed,String input,String outputFile){
        return new String[]{"-i", input, "-filter_complex", "[0:a]atempo="+speed+"[a]", "-map", "[a]", outputFile};

    }


    /**
     * Same cut as cutAudioArgs, but the output is forced into a WAV container whatever its
     * extension.
     */
    public static String[] toWavArgs(String input,String outputFile,int time_duration){

        return new String[]{"-ss", "00:00:00.000", "-t", String.valueOf(time_duration), "-i", input, "-f", "wav", "-ar", "8000", "-ac", "1", "-y", outputFile};

    }


    public static String[] reverseArgs(String input,String outputFile){

        return new String[]{"-i", input, "-map", "0", "-c:v", "copy", "-af", "areverse", outputFile};
    }

    public static String[] trimArgs(String input,String outputFile,String ss,String wholeLength){

        return new String[]{"-ss", ss, "-t", wholeLength, "-i", input , "-acodec", "copy", outputFile};
    }

    public static String[] trimRangeArgs(String input, String outputFile, String ssfrom, String ssto){

        return new String[]{"-ss", ssfrom , "-to",ssto, "-i", input, outputFile};
    }

    public static String[] transcodeArgs(String src,String dest,String format){

        return new String[]{"-i", src, "-f", format, dest};
    }

    /**
     * pan keeps channel 0 and negates channel 1, then "-ac 1" mixes the two, so content that is
     * equal on both channels cancels out.
     */
    public static String[] stereoToMonoArgs(String src,String dest){

        return new String[]{"-i", src, "-af", "pan=stereo|c0=c0|c1=-1*c1", "-ac", "1", dest};
    }



    /**
     * Both inputs are decoded and their first streams ([0:0], [1:0]) are joined, so each file's
     * first stream must be audio.
     */
    public static String[] concatFilterArgs(String src1, String src2, String dest){

        // 用concat滤镜把两段音频首尾拼接
        return new String []{"-i",src1, "-i",src2, "-filter_complex","[0:0][1:0]concat=n=2:v=0:a=1[out]","-map","[out]",dest};
    }


    public static String[] denoiseArgs(String input,String outputFile){

        // afftdn降噪
        return new String[]{"-i", input, "-af", "afftdn", outputFile};
    }

    public static String[] copyArgs(String src, String dest){
        return new String[]{"-i", src, dest};
    }

}
