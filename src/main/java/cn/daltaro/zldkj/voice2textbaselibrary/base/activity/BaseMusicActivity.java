/*
 * Activity base that binds to the music playback service through AudioPlayer when initEventAndData
 * runs. It turns the returned binder into the IMusicService AIDL interface and clears it on
 * disconnect. It unbinds after the base onDestroy has run.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.base.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import aidl.IMusicService;

import app.presenter.BasePresenter;

import player.AudioPlayer;

/**
 * 带有音乐服务绑定的基类 Activity
 */

public abstract class BaseMusicActivity<T extends BasePresenter> extends BaseActivity<T> implements ServiceConnection {

    public AudioPlayer.Binding musicBinding;
    public IMusicService musicService;

    /**
     * 绑定音乐播放服务
     */
    public void bindMusicService(){
        // Does the same as initEventAndData; calling both keeps only the latest binding in
        // musicBinding.
        musicBinding = AudioPlayer.bind(this, this);
    }

    @Override
    public void initEventAndData() {
        musicBinding = AudioPlayer.bind(this, this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // musicService stays null until this callback, so callers must check it before use.
        musicService = IMusicService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        musicService = null;
    }

    @Override
    public void onDestroy() {
        // super runs first, so the presenter is detached before the service is unbound.
        super.onDestroy();
        if (musicBinding != null) {
            AudioPlayer.unbind(musicBinding);
            musicBinding = null;
        }
    }
}
