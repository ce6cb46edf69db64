/*
 * Immutable recognition result holding an is-final flag and the best transcription. toByteArray
 * writes both fields, and parseFrom reads them back with exact tag checks. A missing transcription
 * becomes an empty default, so getBestTranscription never returns null.
 */
package cn.misatix.imagetotext.module_real_time_asr.speech;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

/**
 * A recognition result: whether the sentence is final (field 1) and its best transcription
 * (field 2). A sentence is sent again, revised, until a final result closes it.
 */
public final class StreamingSpeechResult {

    private final boolean isFinal;
    private final StreamingTranscription bestTranscription;

    private StreamingSpeechResult(Builder builder) {
        isFinal = builder.isFinal;
        // The default has empty text and no pieces, which lets callers read the transcription
        // without a null check.
        bestTranscription = builder.bestTranscription == null
                ? StreamingTranscription.newBuilder().build() : builder.bestTranscription;
    }

    public boolean getIsFinal() {
        return isFinal;
    }

    public StreamingTranscription getBestTranscription() {
        return bestTranscription;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public byte[] toByteArray() {
        return Wire.write(out -> {
            // The flag is written even when false, and the transcription is written even when it
            // is the default.
            out.writeBool(1, isFinal);
            out.writeByteArray(2, bestTranscription.toByteArray());
        });
    }

    public static StreamingSpeechResult parseFrom(byte[] data) throws IOException {
        Builder builder = newBuilder();
        CodedInputStream in = CodedInputStream.newInstance(data);
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            // Only tag 8, (1 << 3) | 0, sets the flag. Field 1 arriving with a different wire type
            // is skipped and leaves the flag false.
            if (tag == Wire.tag(1, Wire.VARINT)) {
                builder.setIsFinal(in.readBool());
            } else if (tag == Wire.tag(2, Wire.LENGTH_DELIMITED)) {
                // Tag 18, (2 << 3) | 2. A repeated field 2 replaces the earlier transcription.
                builder.setBestTranscription(StreamingTranscription.parseFrom(in.readByteArray()));
            } else {
                in.skipField(tag);
            }
        }
        return builder.build();
    }

    public static final class Builder {
        private boolean isFinal;
        private StreamingTranscription bestTranscription;

        public Builder setIsFinal(boolean isFinal) {
            this.isFinal = isFinal;
            return this;
        }

        public Builder setBestTranscription(StreamingTranscription bestTranscription) {
            this.bestTranscription = bestTranscription;
            return this;
        }

        public StreamingSpeechResult build() {
            return new StreamingSpeechResult(this);
        }
    }
}
