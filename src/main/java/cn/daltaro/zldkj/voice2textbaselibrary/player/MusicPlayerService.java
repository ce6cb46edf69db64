/*
 * Keeps one MediaPlayer for the queue row being played; playIndex builds it anew for each item,
 * and the prepared flag tells whether it may be queried. Binder calls move playback through
 * playIndex, step and release. After each change, notifyItem and notifyState call every listener
 * and restart a main-thread task that reports progress every 500 ms while sound plays.
 * onCompletion replays the item or steps forward, depending on PlayModeManager. onDestroy posts
 * PlayerServiceAccidentKillEvent if sound was playing.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.player;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import activity.EventBus;

import aidl.IMusicService;

import app.prefs.AppPreferences;
import app.prefs2.PlayQueuePrefs;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.PlayQueueAudioBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.GreenDaoManager;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.PlayQueueAudioBeanDao;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.PlayerServiceAccidentKillEvent;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import listener.PlaybackListener;

import player.PlayModeManager;

/**
 * Plays the play queue (the PlayQueueAudioBean rows) with Android's MediaPlayer. Screens reach it
 * through AudioPlayer, which binds it and calls it over IMusicService; registered
 * PlaybackListeners hear of item, state and progress changes. The queue index and the record id
 * playing are kept in PlayQueuePrefs.
 */
public class MusicPlayerService extends Service implements MediaPlayer.OnCompletionListener {

    /**
     * The list is static, so listeners can register before the service exists. It is
     * copy-on-write, so a listener may add or remove itself while a callback loop runs.
     */
    private static final List<PlaybackListener> playbackListeners = new CopyOnWriteArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    /**
     * True only between a successful prepare in playIndex and the next release. Every query of
     * mediaPlayer checks it first.
     */
    private boolean prepared;
    /**
     * Playback rate, where 1.0 is normal. playIndex replaces it with the saved preference each
     * time an item starts.
     */
    private float speed = 1.0f;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (prepared) {
                for (PlaybackListener listener : playbackListeners) {
                    listener.onProgressUpdate(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                }
            }
            // Reposts itself only while sound plays, so after a pause or stop it reports once and
            // ends.
            if (prepared && mediaPlayer.isPlaying()) {
                handler.postDelayed(this, 500);
            }
        }
    };

    public static void addPlaybackListener(PlaybackListener listener) {
        // The contains check keeps a listener from being called twice for one event.
        if (!playbackListeners.contains(listener)) {
            playbackListeners.add(listener);
        }
    }

    public static void removePlaybackListener(PlaybackListener listener) {
        playbackListeners.remove(listener);
    }

    /** The play queue in the order it was filled. */
    public static List<PlayQueueAudioBean> getPlayQueue() {
        // The saved position index refers to this id order, so it points into this exact list.
        return queueDao().queryBuilder().orderAsc(PlayQueueAudioBeanDao.Properties.Id).list();
    }

    /** Index of the item playing (or last played) in the queue. */
    public static int getCurrentIndex() {
        return (Integer) PlayQueuePrefs.getPref(PlayQueuePrefs.position, 0);
    }

    private final IMusicService.Stub binder = new IMusicService.Stub() {
        @Override
        public void play(int index) {
            playIndex(index);
        }

        @Override
        public void playOrPause() {
            // When nothing is prepared, for example after a stop, it starts the saved queue
            // position.
            if (!prepared) {
                playIndex(getCurrentIndex());
            } else if (mediaPlayer.isPlaying()) {
                pause();
            } else {
                // Resuming applies the speed again, because setSpeed applies it only while
                // playing.
                mediaPlayer.start();
                applySpeed();
                notifyState();
            }
        }

        @Override
        public void playPrevious() {
            step(-1);
        }

        @Override
        public void playNext() {
            step(1);
        }

        @Override
        public void pause() {
            if (prepared && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                notifyState();
            }
        }

        @Override
        public void stop() {
            release();
            notifyState();
        }

        @Override
        public void seekTo(int msec) {
            if (prepared) {
                mediaPlayer.seekTo(msec);
                // Reports the new position at once instead of waiting for the next tick.
                progressTask.run();
            }
        }

        @Override
        public int getCurrentPosition() {
            return prepared ? mediaPlayer.getCurrentPosition() : 0;
        }

        @Override
        public int getDuration() {
            return prepared ? mediaPlayer.getDuration() : 0;
        }

        @Override
        public boolean isPlaying() {
            return prepared && mediaPlayer.isPlaying();
        }

        @Override
        public int getAudioSessionId() {
            return prepared ? mediaPlayer.getAudioSessionId() : -1;
        }

        @Override
        public void setSpeed(float newSpeed) {
            speed = newSpeed;
            if (prepared && mediaPlayer.isPlaying()) {
                applySpeed();
            }
        }

        @Override
        public void remove(int index) {
            List<PlayQueueAudioBean> queue = getPlayQueue();
            // Ignores out-of-range indexes. The queue is read before the delete, so its size still
            // counts the removed row.
            if (index < 0 || index >= queue.size()) {
                return;
            }
            int current = getCurrentIndex();
            queueDao().delete(queue.get(index));
            // Removing an earlier row moves the playing item down one place. Removing a later row
            // leaves the index unchanged.
            if (index < current) {
                PlayQueuePrefs.putPref(PlayQueuePrefs.position, current - 1);
            } else if (index == current) {
                // Removing the only row stops playback, resets position to 0 and audioId to -1,
                // and tells listeners the item is now null.
                if (queue.size() == 1) {
                    stop();
                    PlayQueuePrefs.putPref(PlayQueuePrefs.position, 0);
                    PlayQueuePrefs.putPref(PlayQueuePrefs.audioId, -1L);
                    for (PlaybackListener listener : playbackListeners) {
                        listener.onPlayItemChanged(null);
                    }
                } else {
                    // The new length is queue.size() - 1. The row that followed the removed one
                    // now has the same index, and removing the last row wraps to 0. With 5 rows,
                    // removing index 4 plays 4 % 4 = 0; removing index 2 plays 2 % 4 = 2.
                    playIndex(index % (queue.size() - 1));
                }
            }
        }

        @Override
        public void updateTitle(long recordId, String title) {
            for (PlayQueueAudioBean bean : getPlayQueue()) {
                // Checks getRecordId for null before it is unboxed for the comparison. Every
                // matching row is updated.
                if (bean.getRecordId() != null && bean.getRecordId() == recordId) {
                    bean.setTitle(title);
                    queueDao().update(bean);
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static PlayQueueAudioBeanDao queueDao() {
        return GreenDaoManager.getInstance().getNewSession().getPlayQueueAudioBeanDao();
    }

    private void playIndex(int index) {
        List<PlayQueueAudioBean> queue = getPlayQueue();
        if (queue.isEmpty()) {
            return;
        }
        // An invalid index falls back to the first row instead of failing.
        if (index < 0 || index >= queue.size()) {
            index = 0;
        }
        PlayQueueAudioBean item = queue.get(index);
        // Saves position and record id before preparing, so they point at this item even if it
        // fails to load.
        PlayQueuePrefs.putPref(PlayQueuePrefs.position, index);
        PlayQueuePrefs.putPref(PlayQueuePrefs.audioId, item.getRecordId());
        // Releases the old player, which also stops the progress task, before building a new one.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        try {
            mediaPlayer.setDataSource(item.getFileLocalPath());
            mediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            release();
            notifyItem(item);
            notifyState();
            return;
        }
        prepared = true;
        // The saved speed is a percentage string; for example, "150" gives 1.5f.
        speed = Integer.parseInt(AppPreferences.getPlaySpeed()) / 100f;
        mediaPlayer.start();
        applySpeed();
        notifyItem(item);
        for (PlaybackListener listener : playbackListeners) {
            listener.onPlayerReady();
        }
        notifyState();
    }

    /** Plays the item that many places further on in the queue, wrapping around at both ends. */
    private void step(int by) {
        int size = getPlayQueue().size();
        if (size > 0) {
            // The double modulo keeps negative steps in range 0..size-1. At index 0 with 3 rows, a
            // step of -1 gives (-1 % 3 + 3) % 3 = 2. At index 2, a step of 1 gives 0.
            playIndex(((getCurrentIndex() + by) % size + size) % size);
        }
    }

    private void applySpeed() {
        // PlaybackParams needs API 23 or later; on older versions the speed has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    private void notifyItem(PlayQueueAudioBean item) {
        for (PlaybackListener listener : playbackListeners) {
            listener.onPlayItemChanged(item);
        }
    }

    private void notifyState() {
        boolean playing = prepared && mediaPlayer.isPlaying();
        for (PlaybackListener listener : playbackListeners) {
            listener.onPlayStateChanged(true, playing);
        }
        // Pending runs are removed before this run, so only one progress loop stays alive.
        handler.removeCallbacks(progressTask);
        progressTask.run();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Any mode other than repeat-one goes to the next row, wrapping to the first after the
        // last.
        if (PlayModeManager.getInstance().getPlayMode() == PlayModeManager.MODE_REPEAT_ONE) {
            playIndex(getCurrentIndex());
        } else {
            step(1);
        }
    }

    private void release() {
        handler.removeCallbacks(progressTask);
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        // Read before release clears prepared. The short-circuit also avoids touching mediaPlayer
        // when nothing is prepared.
        boolean wasPlaying = prepared && mediaPlayer.isPlaying();
        release();
        if (wasPlaying) {
            EventBus.getInstance().post(new PlayerServiceAccidentKillEvent());
        }
        super.onDestroy();
    }
}
