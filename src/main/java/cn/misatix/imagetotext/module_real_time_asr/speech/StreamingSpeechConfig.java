/*
 * Immutable pair of a SpeechConfig and an AudioConfig, each encoded as a nested length-delimited
 * field. A part left unset becomes that type's freshly built default. The getters therefore never
 * return null, and toByteArray always writes both fields.
 */
package cn.misatix.imagetotext.module_real_time_asr.speech;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

/**
 * First request of a stream: the speech config (field 1) and the audio config (field 2).
 */
public final class StreamingSpeechConfig {

    private final SpeechConfig speechConfig;
    private final AudioConfig audioConfig;

    private StreamingSpeechConfig(Builder builder) {
        // A null part from the Builder is replaced by a default instance. This lets toByteArray
        // call toByteArray on both parts without null checks.
        speechConfig = builder.speechConfig == null ? SpeechConfig.newBuilder().build() : builder.speechConfig;
        audioConfig = builder.audioConfig == null ? AudioConfig.newBuilder().build() : builder.audioConfig;
    }

    public SpeechConfig getSpeechConfig() {
        return speechConfig;
    }

    public AudioConfig getAudioConfig() {
        return audioConfig;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public byte[] toByteArray() {
        return Wire.write(out -> {
            // Both fields are written unconditionally, even when they hold defaults.
            // writeByteArray prefixes each nested message with its length.
            out.writeByteArray(1, speechConfig.toByteArray());
            out.writeByteArray(2, audioConfig.toByteArray());
        });
    }

    public static StreamingSpeechConfig parseFrom(byte[] data) throws IOException {
        Builder builder = newBuilder();
        CodedInputStream in = CodedInputStream.newInstance(data);
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            // Compares the full tag, here (1 << 3) | 2 = 10. Field 1 arriving with any other wire
            // type falls through to skipField.
            if (tag == Wire.tag(1, Wire.LENGTH_DELIMITED)) {
                // A repeated field 1 or 2 replaces the value parsed earlier.
                builder.setSpeechConfig(SpeechConfig.parseFrom(in.readByteArray()));
            } else if (tag == Wire.tag(2, Wire.LENGTH_DELIMITED)) {
                builder.setAudioConfig(AudioConfig.parseFrom(in.readByteArray()));
            } else {
                in.skipField(tag);
            }
        }
        return builder.build();
    }

    public static final class Builder {
        private SpeechConfig speechConfig;
        private AudioConfig audioConfig;

        public Builder setSpeechConfig(SpeechConfig speechConfig) {
            this.speechConfig = speechConfig;
            return this;
        }

        public Builder setAudioConfig(AudioConfig audioConfig) {
            this.audioConfig = audioConfig;
            return this;
        }

        public StreamingSpeechConfig build() {
            return new StreamingSpeechConfig(this);
        }
    }
}
