package cn.misatix.imagetotext.module_real_time_asr.client;

import com.google.protobuf.ByteString;

import cn.misatix.imagetotext.module_real_time_asr.speech.StreamingSpeechGrpc;
import cn.misatix.imagetotext.module_real_time_asr.speech.StreamingSpeechRequest;
import cn.misatix.imagetotext.module_real_time_asr.speech.StreamingSpeechResponse;
import io.grpc.ManagedChannel;
import io.grpc.Metadata;
import io.grpc.okhttp.OkHttpChannelBuilder;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.MetadataUtils;
import io.grpc.stub.StreamObserver;

/**
 * The streaming speech-recognition client: one bidirectional gRPC stream at a time, opened with the
 * credentials the app's server issued (dev id, signature, timestamp), fed with 16-bit PCM chunks.
 * The server it connects to is a setting ("voicetext.asr.host", or setHostSetting); when it is empty
 * the host given with setAsrHost is used.
 */
public class RealTimeAsrClient {

    public static final String DEFAULT_HOST_SETTING = "127.0.0.1:50051";

    private static String hostSetting = System.getProperty("voicetext.asr.host", DEFAULT_HOST_SETTING);
    private static RealTimeAsrClient instance;

    private int devId;
    private String signature = "";
    private long timestamp;
    private String asrHost = "";
    private ManagedChannel channel;
    private StreamObserver<StreamingSpeechRequest> requestObserver;
    /** The final sentences of the current stream, in order. */
    private final StringBuilder result = new StringBuilder();

    public static synchronized RealTimeAsrClient getInstance() {
        if (instance == null) {
            instance = new RealTimeAsrClient();
        }
        return instance;
    }

    public static String getHostSetting() {
        return hostSetting;
    }

    public static void setHostSetting(String host) {
        hostSetting = host == null ? "" : host;
    }

    public int getDevId() {
        return devId;
    }

    public void setDevId(int devId) {
        this.devId = devId;
    }

    public void setSignature(String signature) {
        this.signature = signature == null ? "" : signature;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAsrHost() {
        return asrHost;
    }

    /** "host:port" */
    public void setAsrHost(String asrHost) {
        this.asrHost = asrHost == null ? "" : asrHost;
    }

    /**
     * Opens a new stream (closing any previous one) and sends the config request of the builder as
     * its first message; the responses go to responseObserver on a gRPC thread.
     */
    public synchronized void buildConnection(StreamingSpeechRequest.Builder builder,
                                             final StreamObserver<StreamingSpeechResponse> responseObserver) {
        close();
        result.setLength(0);
        Metadata headers = new Metadata();
        headers.put(Metadata.Key.of(StreamingSpeechGrpc.HEADER_DEV_ID, Metadata.ASCII_STRING_MARSHALLER), String.valueOf(devId));
        headers.put(Metadata.Key.of(StreamingSpeechGrpc.HEADER_SIGNATURE, Metadata.ASCII_STRING_MARSHALLER), signature);
        headers.put(Metadata.Key.of(StreamingSpeechGrpc.HEADER_TIMESTAMP, Metadata.ASCII_STRING_MARSHALLER), String.valueOf(timestamp));
        String target = hostSetting.isEmpty() ? asrHost : hostSetting;
        OkHttpChannelBuilder channelBuilder = OkHttpChannelBuilder.forTarget(target)
                .intercept(MetadataUtils.newAttachHeadersInterceptor(headers));
        if (!hostSetting.isEmpty()) {
            channelBuilder.usePlaintext();
        }
        channel = channelBuilder.build();
        requestObserver = ClientCalls.asyncBidiStreamingCall(
                channel.newCall(StreamingSpeechGrpc.STREAMING_RECOGNIZE, io.grpc.CallOptions.DEFAULT),
                new StreamObserver<StreamingSpeechResponse>() {
                    @Override
                    public void onNext(StreamingSpeechResponse response) {
                        if (response.getResult().getIsFinal()) {
                            synchronized (result) {
                                result.append(response.getResult().getBestTranscription().getTranscribedText());
                            }
                        }
                        responseObserver.onNext(response);
                    }

                    @Override
                    public void onError(Throwable t) {
                        responseObserver.onError(t);
                    }

                    @Override
                    public void onCompleted() {
                        responseObserver.onCompleted();
                    }
                });
        requestObserver.onNext(builder.build());
    }

    /** Sends one chunk of audio on the open stream; without a stream it is dropped. */
    public synchronized void postAudio(byte[] data) {
        if (requestObserver == null || data == null) {
            return;
        }
        requestObserver.onNext(StreamingSpeechRequest.newBuilder().setAudioData(ByteString.copyFrom(data)).build());
    }

    /** The final text received on the current stream. */
    public String getResult() {
        synchronized (result) {
            return result.toString();
        }
    }

    public void clearResult() {
        synchronized (result) {
            result.setLength(0);
        }
    }

    /** Ends the stream (the server sends its last results) and shuts the channel down. */
    public synchronized void close() {
        if (requestObserver != null) {
            try {
                requestObserver.onCompleted();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            requestObserver = null;
        }
        if (channel != null) {
            channel.shutdown();
            channel = null;
        }
    }
}
