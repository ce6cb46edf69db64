// Stand-in for the streaming speech-recognition vendor (gRPC; can't be had, no served package recognises speech).
package stubserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;

import cn.misatix.imagetotext.module_real_time_asr.speech.StreamingSpeechGrpc;
import cn.misatix.imagetotext.module_real_time_asr.speech.StreamingSpeechRequest;
import cn.misatix.imagetotext.module_real_time_asr.speech.StreamingSpeechResponse;
import cn.misatix.imagetotext.module_real_time_asr.speech.StreamingSpeechResult;
import cn.misatix.imagetotext.module_real_time_asr.speech.StreamingTranscription;
import cn.misatix.imagetotext.module_real_time_asr.speech.StreamingTranscriptionPiece;
import io.grpc.InsecureServerCredentials;
import io.grpc.Metadata;
import io.grpc.Server;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;
import io.grpc.ServerInterceptors;
import io.grpc.ServerServiceDefinition;
import io.grpc.Status;
import io.grpc.okhttp.OkHttpServerBuilder;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

/**
 * A gRPC server on 127.0.0.1 for the app's streaming recognition call. It checks the credentials
 * the app's server (StubApiServer, "live/ytInfo") signed, reads the config and the 16-bit PCM that
 * follows, and splits the audio into utterances by its loudness: while someone speaks it sends
 * interim results every half second, and a final result when a pause of 600 ms (or the end of the
 * stream) closes the utterance, each with the utterance's real begin and end times. It recognises
 * no words: the text of an utterance is a plain stand-in naming it and its length.
 * Start: java -cp CLASSPATH stubserver.StubSpeechServer [port] (0 = a free port).
 */
public class StubSpeechServer {

    public static final int DEFAULT_PORT = 50051;
    /** Shared with StubApiServer, which signs the credentials it hands out. */
    static final String SECRET = "stand-in-speech-secret";
    /** Credentials older than this are refused. */
    static final long MAX_AGE_SECONDS = 600;
    private static final int FRAME_MS = 20;
    private static final int PAUSE_MS = 600;
    private static final int INTERIM_MS = 500;
    /** RMS level of a 16-bit frame above which it counts as speech. */
    private static final double SPEECH_RMS = 500;

    private static final Metadata.Key<String> HEADER_DEV_ID = Metadata.Key.of(StreamingSpeechGrpc.HEADER_DEV_ID, Metadata.ASCII_STRING_MARSHALLER);
    private static final Metadata.Key<String> HEADER_SIGNATURE = Metadata.Key.of(StreamingSpeechGrpc.HEADER_SIGNATURE, Metadata.ASCII_STRING_MARSHALLER);
    private static final Metadata.Key<String> HEADER_TIMESTAMP = Metadata.Key.of(StreamingSpeechGrpc.HEADER_TIMESTAMP, Metadata.ASCII_STRING_MARSHALLER);

    private final Server server;
    /** Seconds of audio received, over all streams. */
    private volatile double receivedSeconds;

    public StubSpeechServer(int port) {
        ServerServiceDefinition service = ServerServiceDefinition.builder(StreamingSpeechGrpc.SERVICE_NAME)
                .addMethod(StreamingSpeechGrpc.STREAMING_RECOGNIZE, ServerCalls.asyncBidiStreamingCall(Session::new))
                .build();
        server = OkHttpServerBuilder.forPort(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), InsecureServerCredentials.create())
                .addService(ServerInterceptors.intercept(service, new CredentialCheck()))
                .build();
    }

    public StubSpeechServer start() throws IOException {
        server.start();
        return this;
    }

    public void stop() {
        server.shutdownNow();
    }

    public int getPort() {
        return server.getPort();
    }

    /** "127.0.0.1:PORT", the value of the app's ASR host setting. */
    public String getHost() {
        return "127.0.0.1:" + getPort();
    }

    public double getReceivedSeconds() {
        return receivedSeconds;
    }

    /** The signature of a dev id and a request time (seconds), as the app's server issues it. */
    public static String sign(int devId, long timestamp) {
        try {
            StringBuilder b = new StringBuilder();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((devId + ":" + timestamp + ":" + SECRET).getBytes("UTF-8"));
            for (byte x : digest) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class CredentialCheck implements ServerInterceptor {
        @Override
        public <ReqT, RespT> ServerCall.Listener<ReqT> interceptCall(ServerCall<ReqT, RespT> call, Metadata headers, ServerCallHandler<ReqT, RespT> next) {
            String devId = headers.get(HEADER_DEV_ID);
            String signature = headers.get(HEADER_SIGNATURE);
            String timestamp = headers.get(HEADER_TIMESTAMP);
            try {
                long time = Long.parseLong(timestamp);
                if (Math.abs(System.currentTimeMillis() / 1000 - time) <= MAX_AGE_SECONDS
                        && sign(Integer.parseInt(devId), time).equals(signature)) {
                    return next.startCall(call, headers);
                }
            } catch (RuntimeException e) {
                // a missing or malformed header is refused below
            }
            call.close(Status.UNAUTHENTICATED.withDescription("5001 invalid signature"), new Metadata());
            return new ServerCall.Listener<ReqT>() {
            };
        }
    }

    /** One stream: config, then audio cut into utterances. */
    private final class Session implements StreamObserver<StreamingSpeechRequest> {
        private final StreamObserver<StreamingSpeechResponse> responses;
        private int sampleRate;
        private byte[] pending = new byte[0];
        private long streamMs;
        private long utteranceStart = -1;
        private long lastSpeechEnd;
        private long lastInterim;
        private int utterances;
        private boolean done;

        Session(StreamObserver<StreamingSpeechResponse> responses) {
            this.responses = responses;
        }

        @Override
        public synchronized void onNext(StreamingSpeechRequest request) {
            if (done) {
                return;
            }
            if (request.hasStreamingSpeechConfig()) {
                sampleRate = request.getStreamingSpeechConfig().getAudioConfig().getSampleRate();
                return;
            }
            if (sampleRate <= 0) {
                done = true;
                responses.onError(Status.INVALID_ARGUMENT.withDescription("5002 the config must come first").asRuntimeException());
                return;
            }
            byte[] audio = request.getAudioData().toByteArray();
            byte[] joined = new byte[pending.length + audio.length];
            System.arraycopy(pending, 0, joined, 0, pending.length);
            System.arraycopy(audio, 0, joined, pending.length, audio.length);
            receivedSeconds += request.getAudioData().size() / 2.0 / sampleRate;
            int frameBytes = sampleRate * FRAME_MS / 1000 * 2;
            int offset = 0;
            for (; joined.length - offset >= frameBytes; offset += frameBytes) {
                double sum = 0;
                for (int i = offset; i < offset + frameBytes; i += 2) {
                    int sample = (short) ((joined[i] & 0xff) | (joined[i + 1] << 8));
                    sum += (double) sample * sample;
                }
                frame(Math.sqrt(sum / (frameBytes / 2)) >= SPEECH_RMS);
            }
            pending = java.util.Arrays.copyOfRange(joined, offset, joined.length);
        }

        private void frame(boolean speech) {
            long begin = streamMs;
            streamMs += FRAME_MS;
            if (speech) {
                if (utteranceStart < 0) {
                    utteranceStart = begin;
                    lastInterim = begin;
                }
                lastSpeechEnd = streamMs;
                if (streamMs - lastInterim >= INTERIM_MS) {
                    lastInterim = streamMs;
                    send(false);
                }
            } else if (utteranceStart >= 0 && streamMs - lastSpeechEnd >= PAUSE_MS) {
                send(true);
            }
        }

        private void send(boolean isFinal) {
            long length = lastSpeechEnd - utteranceStart;
            String text = "（实时转写替身）语音片段" + (utterances + 1) + "，" + String.format("%.1f", length / 1000.0) + "秒"
                    + (isFinal ? "。" : "");
            StreamingTranscription transcription = StreamingTranscription.newBuilder()
                    .setTranscribedText(text)
                    .addPiece(StreamingTranscriptionPiece.newBuilder().setTranscribedText(text)
                            .setBeginTimestamp(utteranceStart).setEndTimestamp(lastSpeechEnd).build())
                    .build();
            responses.onNext(StreamingSpeechResponse.newBuilder()
                    .setResult(StreamingSpeechResult.newBuilder().setIsFinal(isFinal).setBestTranscription(transcription).build())
                    .build());
            if (isFinal) {
                utterances++;
                utteranceStart = -1;
            }
        }

        @Override
        public synchronized void onError(Throwable t) {
            done = true;
        }

        @Override
        public synchronized void onCompleted() {
            if (done) {
                return;
            }
            done = true;
            if (utteranceStart >= 0) {
                send(true);
            }
            responses.onCompleted();
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubSpeechServer s = new StubSpeechServer(port).start();
        System.out.println(s.getHost());
        s.server.awaitTermination();
    }
}
