/*
 * Server-stream message that wraps one StreamingSpeechResult as nested field 1. A missing result
 * is replaced by a default at build time, so getResult never returns null. StreamingSpeechGrpc's
 * response marshaller decodes the incoming bytes through parseFrom.
 */
package cn.misatix.imagetotext.module_real_time_asr.speech;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

/**
 * One message of the server stream: the current result (field 1).
 */
public final class StreamingSpeechResponse {

    private final StreamingSpeechResult result;

    private StreamingSpeechResponse(Builder builder) {
        // The default substitution also guarantees that toByteArray always has a result to encode.
        result = builder.result == null ? StreamingSpeechResult.newBuilder().build() : builder.result;
    }

    public StreamingSpeechResult getResult() {
        return result;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public byte[] toByteArray() {
        // Field 1 is always written, so even a default response encodes to a tag, a length and the
        // nested result's bytes.
        return Wire.write(out -> out.writeByteArray(1, result.toByteArray()));
    }

    public static StreamingSpeechResponse parseFrom(byte[] data) throws IOException {
        Builder builder = newBuilder();
        CodedInputStream in = CodedInputStream.newInstance(data);
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            if (tag == Wire.tag(1, Wire.LENGTH_DELIMITED)) {
                // A repeated field 1 replaces the earlier result.
                builder.setResult(StreamingSpeechResult.parseFrom(in.readByteArray()));
            } else {
                in.skipField(tag);
            }
        }
        return builder.build();
    }

    public static final class Builder {
        private StreamingSpeechResult result;

        public Builder setResult(StreamingSpeechResult result) {
            this.result = result;
            return this;
        }

        public StreamingSpeechResponse build() {
            return new StreamingSpeechResponse(this);
        }
    }
}
