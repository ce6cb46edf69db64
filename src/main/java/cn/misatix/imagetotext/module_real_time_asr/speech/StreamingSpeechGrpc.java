/*
 * Describes the bidirectional-streaming StreamingRecognize method for grpc-java. The descriptor
 * joins the service name and method name and plugs in two marshallers. Each marshaller encodes a
 * message with its toByteArray and decodes it with its parseFrom. The three header-name constants
 * are plain strings that callers can use as metadata keys.
 */
package cn.misatix.imagetotext.module_real_time_asr.speech;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import io.grpc.MethodDescriptor;
import io.grpc.Status;

/**
 * The streaming recognition call: a bidirectional stream of StreamingSpeechRequest (config first,
 * then audio) answered by StreamingSpeechResponse. The credentials travel as call headers.
 */
public final class StreamingSpeechGrpc {

    /**
     * generateFullMethodName joins this name and the method name with a slash, giving
     * "speech.StreamingSpeech/StreamingRecognize".
     */
    public static final String SERVICE_NAME = "speech.StreamingSpeech";
    public static final String HEADER_DEV_ID = "x-dev-id";
    public static final String HEADER_SIGNATURE = "x-signature";
    public static final String HEADER_TIMESTAMP = "x-request-timestamp";

    public static final MethodDescriptor<StreamingSpeechRequest, StreamingSpeechResponse> STREAMING_RECOGNIZE =
            MethodDescriptor.<StreamingSpeechRequest, StreamingSpeechResponse>newBuilder()
                    .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
                    .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "StreamingRecognize"))
                    .setRequestMarshaller(new Marshaller<StreamingSpeechRequest>() {
                        @Override
                        public InputStream stream(StreamingSpeechRequest value) {
                            // The whole message is encoded into memory before it is handed to gRPC
                            // as a stream.
                            return new ByteArrayInputStream(value.toByteArray());
                        }

                        @Override
                        StreamingSpeechRequest parse(byte[] data) throws IOException {
                            return StreamingSpeechRequest.parseFrom(data);
                        }
                    })
                    .setResponseMarshaller(new Marshaller<StreamingSpeechResponse>() {
                        @Override
                        public InputStream stream(StreamingSpeechResponse value) {
                            return new ByteArrayInputStream(value.toByteArray());
                        }

                        @Override
                        StreamingSpeechResponse parse(byte[] data) throws IOException {
                            return StreamingSpeechResponse.parseFrom(data);
                        }
                    })
                    .build();

    private StreamingSpeechGrpc() {
    }

    /**
     * Adapts the byte-array parseFrom methods to the InputStream-based parse that
     * MethodDescriptor.Marshaller requires.
     */
    private abstract static class Marshaller<T> implements MethodDescriptor.Marshaller<T> {

        abstract T parse(byte[] data) throws IOException;

        @Override
        public T parse(InputStream stream) {
            try {
                // Reads the entire stream into memory and delegates to the subclass's byte-array
                // parse.
                return parse(stream.readAllBytes());
            } catch (IOException e) {
                // An IOException from reading or from a malformed message becomes an INTERNAL
                // status exception with the original exception as its cause.
                throw Status.INTERNAL.withDescription("bad message").withCause(e).asRuntimeException();
            }
        }
    }
}
