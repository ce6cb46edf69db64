/*
 * Immutable timed piece holding text, a begin timestamp and an end timestamp. toByteArray writes
 * all three fields unconditionally. parseFrom dispatches on field number through a switch, and a
 * field absent from the input keeps the Builder default of "" or 0.
 */
package cn.misatix.imagetotext.module_real_time_asr.speech;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

/**
 * A timed part of a sentence: its text (field 1) and where it begins (2) and ends (3) in the
 * stream's audio, in milliseconds from the start of the stream.
 */
public final class StreamingTranscriptionPiece {

    private final String transcribedText;
    private final long beginTimestamp;
    private final long endTimestamp;

    private StreamingTranscriptionPiece(Builder builder) {
        transcribedText = builder.transcribedText;
        beginTimestamp = builder.beginTimestamp;
        endTimestamp = builder.endTimestamp;
    }

    public String getTranscribedText() {
        return transcribedText;
    }

    public long getBeginTimestamp() {
        return beginTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public byte[] toByteArray() {
        return Wire.write(out -> {
            out.writeString(1, transcribedText);
            // writeInt64 encodes as a varint, so small non-negative times take few bytes and any
            // negative value takes ten.
            out.writeInt64(2, beginTimestamp);
            out.writeInt64(3, endTimestamp);
        });
    }

    public static StreamingTranscriptionPiece parseFrom(byte[] data) throws IOException {
        Builder builder = newBuilder();
        CodedInputStream in = CodedInputStream.newInstance(data);
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            // Matches the field number only, ignoring the wire type. For example, tag 16, which is
            // (2 << 3) | 0, becomes 2 and is read as the begin timestamp.
            switch (tag >>> 3) {
                case 1:
                    builder.setTranscribedText(in.readString());
                    break;
                case 2:
                    builder.setBeginTimestamp(in.readInt64());
                    break;
                case 3:
                    builder.setEndTimestamp(in.readInt64());
                    break;
                default:
                    // Any field other than 1 to 3 is skipped and discarded.
                    in.skipField(tag);
            }
        }
        return builder.build();
    }

    public static final class Builder {
        /**
         * A piece parsed without field 1 has empty text rather than null.
         */
        private String transcribedText = "";
        private long beginTimestamp;
        private long endTimestamp;

        public Builder setTranscribedText(String transcribedText) {
            this.transcribedText = transcribedText;
            return this;
        }

        public Builder setBeginTimestamp(long beginTimestamp) {
            this.beginTimestamp = beginTimestamp;
            return this;
        }

        public Builder setEndTimestamp(long endTimestamp) {
            this.endTimestamp = endTimestamp;
            return this;
        }

        public StreamingTranscriptionPiece build() {
            return new StreamingTranscriptionPiece(this);
        }
    }
}
