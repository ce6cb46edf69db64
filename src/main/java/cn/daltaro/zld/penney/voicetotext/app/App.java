package cn.daltaro.zld.penney.voicetotext.app;

import android.app.Application;
import android.content.Context;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.blankj.utilcode.util.Utils;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.commonsdk.UMConfigure;

/** The Application class named in the manifest; the one application-context holder of the code. */
public class App extends Application {

    /** Umeng app key; the analytics SDK is started with it once the user has agreed to the privacy terms. */
    public static final String UMENG_APP_KEY = "umeng_app_key";

    private static App instance;

    private JobManager jobManager;

    private boolean sdkInitialized;

    public static App getInstance() {
        return instance;
    }

    public static App get() {
        return instance;
    }

    public static App getApp() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /** The background job queue (e.g. UploadFileJob); created on first use. */
    public static synchronized JobManager getJobManager() {
        if (instance.jobManager == null) {
            instance.jobManager = new JobManager(new Configuration.Builder(instance)
                    .minConsumerCount(1)
                    .maxConsumerCount(3)
                    .loadFactor(3)
                    .consumerKeepAlive(120)
                    .build());
        }
        return instance.jobManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // AndroidUtilCode needs the application (its own provider is not merged into the manifest).
        Utils.init(this);
        // The pull-to-refresh layouts name no header of their own: each gets the classic one.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
    }

    /** Starts the third-party SDKs; SplashActivity calls it only after the user agreed to the privacy terms. */
    public synchronized void initSdk() {
        if (sdkInitialized) {
            return;
        }
        sdkInitialized = true;
        // A null channel makes Umeng read the UMENG_CHANNEL meta-data of the manifest.
        UMConfigure.preInit(this, UMENG_APP_KEY, null);
        UMConfigure.init(this, UMENG_APP_KEY, null, UMConfigure.DEVICE_TYPE_PHONE, "");
    }
}
