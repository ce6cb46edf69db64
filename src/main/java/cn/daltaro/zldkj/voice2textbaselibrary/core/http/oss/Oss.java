/*
 * Supplies the two pieces an OSSClient needs for an upload: a credential provider made from the
 * temporary keys and token, and a client configuration with fixed timeouts, concurrency and
 * retries. Each call returns a new object.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.http.oss;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;

/**
 * Object storage settings for uploads with the STS keys that getStsAccount hands out.
 */
public class Oss {

    public static OSSCredentialProvider getOSSCredentialProvider(String accessKeyId, String accessKeySecret, String securityToken) {
        return new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
    }

    public static ClientConfiguration getClientConfiguration() {
        ClientConfiguration conf = new ClientConfiguration();
        // Values are in milliseconds: 15 * 1000 gives 15 s to connect, and the socket may stay
        // idle 60 s.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(60 * 1000);
        conf.setMaxConcurrentRequest(5);
        // Failed requests are retried at most 2 more times.
        conf.setMaxErrorRetry(2);
        return conf;
    }
}
