package cn.daltaro.zld.penney.voicetotext.app;

import android.app.Application;
import android.content.Context;

/** The Application class named in the manifest. */
public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
