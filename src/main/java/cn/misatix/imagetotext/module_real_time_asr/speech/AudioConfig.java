/*
 * Holds one sample rate and converts it to and from protobuf wire bytes. toByteArray writes it as
 * field 1 through Wire.write, and parseFrom reads tags until the end, taking field 1 and skipping
 * any other field. A rate of 0 is not written, and a message without field 1 parses back to 0, so
 * the two round-trip.
 */
package cn.misatix.imagetotext.module_real_time_asr.speech;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

/**
 * Audio format of a streaming session (protobuf wire format, field 1: sample rate in Hz).
 */
public final class AudioConfig {

    private final int sampleRate;

    private AudioConfig(Builder builder) {
        sampleRate = builder.sampleRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public byte[] toByteArray() {
        return Wire.write(out -> {
            if (sampleRate != 0) {
                out.writeInt32(1, sampleRate);
            }
        });
    }

    public static AudioConfig parseFrom(byte[] data) throws IOException {
        Builder builder = newBuilder();
        CodedInputStream in = CodedInputStream.newInstance(data);
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            if (tag == Wire.tag(1, Wire.VARINT)) {
                builder.setSampleRate(in.readInt32());
            } else {
                // Skipping lets messages with fields this class doesn't know still parse.
                in.skipField(tag);
            }
        }
        return builder.build();
    }

    public static final class Builder {
        private int sampleRate;

        public Builder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public AudioConfig build() {
            return new AudioConfig(this);
        }
    }
}
