/*
 * One client-stream message that holds either a StreamingSpeechConfig or a chunk of audio bytes.
 * The Builder enforces this: each setter clears the other field. toByteArray writes whichever
 * field is set, and writes nothing when neither is. The getters substitute empty defaults, so
 * hasStreamingSpeechConfig is the way to tell a config message from an audio one.
 */
package cn.misatix.imagetotext.module_real_time_asr.speech;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;

import java.io.IOException;

/**
 * One message of the client stream: either the config (field 1, the first message) or a chunk of
 * 16-bit PCM audio (field 2).
 */
public final class StreamingSpeechRequest {

    private final StreamingSpeechConfig streamingSpeechConfig;
    private final ByteString audioData;

    private StreamingSpeechRequest(Builder builder) {
        streamingSpeechConfig = builder.streamingSpeechConfig;
        audioData = builder.audioData;
    }

    public boolean hasStreamingSpeechConfig() {
        // This is the only reliable test, because getStreamingSpeechConfig returns a default
        // config even when none was set.
        return streamingSpeechConfig != null;
    }

    public StreamingSpeechConfig getStreamingSpeechConfig() {
        return streamingSpeechConfig == null ? StreamingSpeechConfig.newBuilder().build() : streamingSpeechConfig;
    }

    public ByteString getAudioData() {
        return audioData == null ? ByteString.EMPTY : audioData;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public byte[] toByteArray() {
        return Wire.write(out -> {
            // At most one field is written. A request with neither field set encodes to an empty
            // byte array.
            if (streamingSpeechConfig != null) {
                out.writeByteArray(1, streamingSpeechConfig.toByteArray());
            } else if (audioData != null) {
                out.writeBytes(2, audioData);
            }
        });
    }

    public static StreamingSpeechRequest parseFrom(byte[] data) throws IOException {
        Builder builder = newBuilder();
        CodedInputStream in = CodedInputStream.newInstance(data);
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            if (tag == Wire.tag(1, Wire.LENGTH_DELIMITED)) {
                // The setters clear each other, so when both fields appear in the input the later
                // one wins. For example, field 1 followed by field 2 yields an audio-only request.
                builder.setStreamingSpeechConfig(StreamingSpeechConfig.parseFrom(in.readByteArray()));
            } else if (tag == Wire.tag(2, Wire.LENGTH_DELIMITED)) {
                builder.setAudioData(in.readBytes());
            } else {
                in.skipField(tag);
            }
        }
        return builder.build();
    }

    public static final class Builder {
        private StreamingSpeechConfig streamingSpeechConfig;
        private ByteString audioData;

        /** The config and the audio are alternatives: setting one clears the other. */
        public Builder setStreamingSpeechConfig(StreamingSpeechConfig config) {
            streamingSpeechConfig = config;
            audioData = null;
            return this;
        }

        public Builder setAudioData(ByteString audioData) {
            // Passing null here leaves both fields empty.
            this.audioData = audioData;
            streamingSpeechConfig = null;
            return this;
        }

        public StreamingSpeechRequest build() {
            return new StreamingSpeechRequest(this);
        }
    }
}
