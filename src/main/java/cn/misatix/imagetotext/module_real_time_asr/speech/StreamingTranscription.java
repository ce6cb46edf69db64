/*
 * Immutable sentence transcription made of text plus an ordered list of timed pieces. The Builder
 * appends pieces one at a time, and build() freezes a copy of that list. toByteArray writes each
 * piece as its own field-2 entry, and parseFrom appends them in read order, so piece order
 * survives a round trip.
 */
package cn.misatix.imagetotext.module_real_time_asr.speech;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The text of one sentence (field 1) and its timed pieces (field 2, in order).
 */
public final class StreamingTranscription {

    private final String transcribedText;
    private final List<StreamingTranscriptionPiece> piece;

    private StreamingTranscription(Builder builder) {
        transcribedText = builder.transcribedText;
        // The copy keeps later addPiece calls on the same Builder from changing this instance.
        piece = Collections.unmodifiableList(new ArrayList<>(builder.piece));
    }

    public String getTranscribedText() {
        return transcribedText;
    }

    public int getPieceCount() {
        return piece.size();
    }

    public StreamingTranscriptionPiece getPiece(int index) {
        // Throws IndexOutOfBoundsException for any index outside 0 to getPieceCount() - 1.
        return piece.get(index);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public byte[] toByteArray() {
        return Wire.write(out -> {
            // The text is written even when it is the Builder's default empty string.
            out.writeString(1, transcribedText);
            for (StreamingTranscriptionPiece p : piece) {
                out.writeByteArray(2, p.toByteArray());
            }
        });
    }

    public static StreamingTranscription parseFrom(byte[] data) throws IOException {
        Builder builder = newBuilder();
        CodedInputStream in = CodedInputStream.newInstance(data);
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            if (tag == Wire.tag(1, Wire.LENGTH_DELIMITED)) {
                builder.setTranscribedText(in.readString());
            } else if (tag == Wire.tag(2, Wire.LENGTH_DELIMITED)) {
                // Each field-2 entry adds one piece, so n entries in the input give
                // getPieceCount() == n.
                builder.addPiece(StreamingTranscriptionPiece.parseFrom(in.readByteArray()));
            } else {
                in.skipField(tag);
            }
        }
        return builder.build();
    }

    public static final class Builder {
        /**
         * Defaults to the empty string, so a message without field 1 parses to "" and not null.
         */
        private String transcribedText = "";
        private final List<StreamingTranscriptionPiece> piece = new ArrayList<>();

        public Builder setTranscribedText(String transcribedText) {
            this.transcribedText = transcribedText;
            return this;
        }

        public Builder addPiece(StreamingTranscriptionPiece value) {
            piece.add(value);
            return this;
        }

        public StreamingTranscription build() {
            return new StreamingTranscription(this);
        }
    }
}
