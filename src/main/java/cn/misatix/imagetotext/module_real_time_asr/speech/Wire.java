/*
 * Encoding helpers shared by the speech messages. tag() builds a protobuf tag as field << 3 |
 * wireType, so tag(2, LENGTH_DELIMITED) is 18. write() runs a Writer callback against a
 * CodedOutputStream over an in-memory buffer and returns the bytes.
 */
package cn.misatix.imagetotext.module_real_time_asr.speech;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Protobuf wire-format helpers shared by the speech messages.
 */
final class Wire {

    static final int VARINT = 0;
    static final int LENGTH_DELIMITED = 2;

    interface Writer {
        void write(CodedOutputStream out) throws IOException;
    }

    private Wire() {
    }

    static int tag(int field, int wireType) {
        return (field << 3) | wireType;
    }

    static byte[] write(Writer writer) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            writer.write(out);
            // CodedOutputStream keeps its own buffer, so without this flush the returned array
            // could miss the tail of the message or be empty.
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            // Wrapping the IOException as unchecked lets every toByteArray method skip a throws
            // clause.
            throw new UncheckedIOException(e);
        }
    }
}
