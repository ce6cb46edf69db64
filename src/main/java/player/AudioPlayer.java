/*
 * Shows one short audition at a time in a dialog backed by its own MediaPlayer, and forwards queue
 * and playback calls to the bound music service. The static field current holds the audition
 * playing now: start releases any other instance before taking its place, and release clears it
 * only while it is still that instance. The music-service calls work only between bind and the
 * last unbind; while unbound they do nothing or return -1, 0 or false. A local file path links the
 * audition to its database record, which getCurrentAudioId reports and which openPlayer uses to
 * add the file to the service's queue before opening the full player.
 */
package player;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import aidl.IMusicService;

import app.prefs2.PlayQueuePrefs;
import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.PlayQueueAudioBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.AudioFileBeanDao;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.DaoSession;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.GreenDaoManager;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.audio.PlayerDetailActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.player.MusicPlayerService;

import java.util.List;

/**
 * The audition player: a small dialog that plays one file, path, URL or content URI, with a
 * play/pause button and a seek bar. Only one plays at a time; the static calls act on the one
 * playing now (the lists ask whether something plays and which row it is).
 * <p>
 * The static calls are also the facade of the music player service (MusicPlayerService): screens
 * bind it with bind/unbind, and the queue controls go to it over IMusicService while it is bound.
 * Tapping the audition's title opens that file in the full player (PlayerDetailActivity).
 */
public class AudioPlayer {

    /**
     * Set by start and cleared by release of the same instance; static so callers can ask about
     * the audition without holding the instance.
     */
    private static AudioPlayer current;

    private final Context context;
    private Dialog dialog;
    private MediaPlayer mediaPlayer;
    /**
     * -1 until a start finds a record, and for a URL, a content URI or a local file that
     * findRecordId does not find.
     */
    private Long audioId = -1L;
    /**
     * Set only for paths starting with "/"; null turns off both the record lookup and the title
     * tap to the full player.
     */
    private String localPath;
    private TextView titleView, infoView;
    private ImageView playView;
    private SeekBar seekBar;

    public AudioPlayer(Context context) {
        this.context = context;
    }

    /** The music service while at least one screen holds a Binding. */
    private static IMusicService musicService;
    /**
     * Count of bind calls not yet matched by unbind; the service reference is dropped when it
     * falls to zero.
     */
    private static int bindings;

    /** One screen's binding to the music service, handed back to unbind. */
    public static class Binding {
        private final Context context;
        private final ServiceConnection connection;

        Binding(Context context, ServiceConnection connection) {
            this.context = context;
            this.connection = connection;
        }
    }

    /**
     * Binds the music service, creating it if needed, and wraps the caller's callback so
     * musicService is set or cleared before the caller hears of the connection, letting the
     * callback use the static calls at once. The count rises right away, before the connection
     * arrives, so until then the service calls do nothing. Each returned Binding should be passed
     * to unbind once.
     */
    public static Binding bind(Context context, ServiceConnection callback) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                musicService = IMusicService.Stub.asInterface(service);
                callback.onServiceConnected(name, service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                musicService = null;
                callback.onServiceDisconnected(name);
            }
        };
        context.bindService(new Intent(context, MusicPlayerService.class), connection, Context.BIND_AUTO_CREATE);
        bindings++;
        return new Binding(context, connection);
    }

    /**
     * When the last binding goes, musicService is cleared here rather than in
     * onServiceDisconnected, which Android does not call on a normal unbind.
     */
    public static void unbind(Binding binding) {
        binding.context.unbindService(binding.connection);
        if (--bindings == 0) {
            musicService = null;
        }
    }

    /**
     * The audition is checked first; otherwise the service is asked, and an unbound or dead
     * service counts as not playing.
     */
    public static boolean isPlaying() {
        if (current != null && current.mediaPlayer != null && current.mediaPlayer.isPlaying()) {
            return true;
        }
        try {
            return musicService != null && musicService.isPlaying();
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * Stops both players: the audition is released, which also dismisses its dialog, and the
     * service stops if it is bound; a dead service is ignored.
     */
    public static void stop() {
        if (current != null) {
            current.release();
        }
        try {
            if (musicService != null) {
                musicService.stop();
            }
        } catch (RemoteException ignored) {
            // the service is gone, so nothing plays
        }
    }

    /**
     * Reads the queue through a static call on the service class, not over IMusicService, so it
     * does not depend on a binding.
     */
    public static List<PlayQueueAudioBean> getPlayQueue() {
        return MusicPlayerService.getPlayQueue();
    }

    /** The queue item playing or last played, null for an empty queue. */
    public static PlayQueueAudioBean getCurrentItem() {
        List<PlayQueueAudioBean> queue = getPlayQueue();
        int index = MusicPlayerService.getCurrentIndex();
        // An index outside the queue gives null, for example -1, or 3 with a queue of three items.
        return index >= 0 && index < queue.size() ? queue.get(index) : null;
    }

    public static Long getCurrentRecordId() {
        PlayQueueAudioBean item = getCurrentItem();
        // -1 stands for no current item.
        return item != null ? item.getRecordId() : Long.valueOf(-1L);
    }

    public static int getAudioSessionId() {
        try {
            // -1 when unbound or the call fails; getCurrentPosition below gives 0 in the same
            // cases.
            return musicService != null ? musicService.getAudioSessionId() : -1;
        } catch (RemoteException e) {
            return -1;
        }
    }

    public static int getCurrentPosition() {
        try {
            return musicService != null ? musicService.getCurrentPosition() : 0;
        } catch (RemoteException e) {
            return 0;
        }
    }

    /**
     * The queue controls from here on share one pattern: they act only while the service is bound
     * and drop a RemoteException, so a call made before the connection arrives or after the last
     * unbind does nothing.
     */
    public static void play(int index) {
        try {
            if (musicService != null) {
                musicService.play(index);
            }
        } catch (RemoteException ignored) {
            // the service is gone
        }
    }

    public static void remove(int index) {
        try {
            if (musicService != null) {
                musicService.remove(index);
            }
        } catch (RemoteException ignored) {
            // the service is gone
        }
    }

    public static void playOrPause() {
        try {
            if (musicService != null) {
                musicService.playOrPause();
            }
        } catch (RemoteException ignored) {
            // the service is gone
        }
    }

    public static void playPrevious() {
        try {
            if (musicService != null) {
                musicService.playPrevious();
            }
        } catch (RemoteException ignored) {
            // the service is gone
        }
    }

    public static void playNext() {
        try {
            if (musicService != null) {
                musicService.playNext();
            }
        } catch (RemoteException ignored) {
            // the service is gone
        }
    }

    public static void pause() {
        try {
            if (musicService != null) {
                musicService.pause();
            }
        } catch (RemoteException ignored) {
            // the service is gone
        }
    }

    public static void seekTo(int msec) {
        try {
            if (musicService != null) {
                musicService.seekTo(msec);
            }
        } catch (RemoteException ignored) {
            // the service is gone
        }
    }

    public static void setSpeed(float speed) {
        try {
            if (musicService != null) {
                musicService.setSpeed(speed);
            }
        } catch (RemoteException ignored) {
            // the service is gone
        }
    }

    public static void updateTitle(Long recordId, String title) {
        try {
            if (musicService != null) {
                musicService.updateTitle(recordId, title);
            }
        } catch (RemoteException ignored) {
            // the service is gone
        }
    }

    /** The record of the audition open now, else the one of the music service's queue. */
    public static Long getCurrentAudioId() {
        // An audition of a URL or URI still takes precedence here, so it reports -1 even when the
        // service has a current item.
        return current != null ? current.audioId : getCurrentRecordId();
    }

    public void play(String title, String path, String extra) {
        localPath = path.startsWith("/") ? path : null;
        start(title, extra, Uri.parse(path.startsWith("/") ? Uri.fromFile(new java.io.File(path)).toString() : path));
    }

    public void playPath(String title, String path, String extra) {
        play(title, path, extra);
    }

    public void playUri(Activity activity, String title, Uri uri, String extra) {
        // A URI has no local path, so it gets no record and the title tap does nothing.
        localPath = null;
        start(title, extra, uri);
    }

    /**
     * Can run more than once. The dialog's dismiss listener calls release again; by then
     * mediaPlayer is null and the dialog is no longer showing, so that second call only checks
     * current.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (current == this) {
            current = null;
        }
    }

    private void start(String title, String extra, Uri uri) {
        // Another instance is released first, then this one's previous player, before this one
        // becomes current.
        if (current != null && current != this) {
            current.release();
        }
        release();
        current = this;
        // Runs after the caller has set localPath, so the record matches this file.
        audioId = findRecordId();
        // The dialog and its views are built once per instance and reused by later starts; release
        // dismissed it, and the show call below opens it again.
        ensureDialog();
        titleView.setText(title);
        infoView.setText(extra);
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, uri);
            // Preparation runs asynchronously; once ready, the seek bar spans the duration in
            // milliseconds, playback starts and the button shows pause.
            mediaPlayer.setOnPreparedListener(mp -> {
                seekBar.setMax(mp.getDuration());
                mp.start();
                playView.setImageResource(R.mipmap.film_iocn_puase_dt);
            });
            mediaPlayer.setOnCompletionListener(mp -> playView.setImageResource(R.mipmap.film_iocn_piay_dt));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            infoView.setText(e.getMessage());
        }
        dialog.show();
    }

    /** The record of this audition's local file, -1 when it has none. */
    private Long findRecordId() {
        if (localPath == null) {
            return -1L;
        }
        List<AudioFileBean> records = GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao().queryBuilder()
                .where(AudioFileBeanDao.Properties.FileLocalPath.eq(localPath)).list();
        // The first record with this exact path is used; no record, or a record with a null audio
        // id, gives -1.
        Long recordId = records.isEmpty() ? null : records.get(0).getAudioId();
        return recordId != null ? recordId : Long.valueOf(-1L);
    }

    /**
     * Opens the full player on the local file of this audition: the file joins the play queue once
     * (with its record, which the bookmarks are kept under) and becomes the queue's current item.
     */
    private void openPlayer() {
        if (localPath == null) {
            return;
        }
        // Finds the file in the queue by local path; if it is absent, index ends at the old queue
        // size, for example 3 for a queue of three, and a row is added for it.
        List<PlayQueueAudioBean> queue = getPlayQueue();
        int index = 0;
        while (index < queue.size() && !localPath.equals(queue.get(index).getFileLocalPath())) {
            index++;
        }
        if (index == queue.size()) {
            DaoSession session = GreenDaoManager.getInstance().getNewSession();
            List<AudioFileBean> records = session.getAudioFileBeanDao().queryBuilder()
                    .where(AudioFileBeanDao.Properties.FileLocalPath.eq(localPath)).list();
            // Unlike findRecordId, a missing record stays null here, and the new queue row stores
            // it as it is, together with the dialog's title text.
            Long recordId = records.isEmpty() ? null : records.get(0).getAudioId();
            session.getPlayQueueAudioBeanDao().insert(new PlayQueueAudioBean(null, recordId, titleView.getText().toString(), localPath));
        }
        // The chosen position is stored in the play-queue prefs and then played through the
        // service, which does nothing if it is unbound.
        PlayQueuePrefs.putPref(PlayQueuePrefs.position, index);
        play(index);
        // The audition is released so it does not play alongside the service, and its dialog
        // closes before the full player opens.
        release();
        context.startActivity(new Intent(context, PlayerDetailActivity.class));
    }

    private void ensureDialog() {
        if (dialog != null) {
            return;
        }
        dialog = new Dialog(context);
        View view = View.inflate(context, R.layout.dialog_audition, null);
        dialog.setContentView(view);
        titleView = view.findViewById(R.id.tv_title);
        infoView = view.findViewById(R.id.tv_info);
        playView = view.findViewById(R.id.iv_play);
        seekBar = view.findViewById(R.id.seekbar_playbar);
        // Tapping the title hands the file to the full player; for URLs and URIs the tap does
        // nothing.
        titleView.setOnClickListener(v -> openPlayer());
        // Toggles the audition's own MediaPlayer and swaps the icon to match; before a start or
        // after release there is no player and taps are ignored.
        playView.setOnClickListener(v -> {
            if (mediaPlayer == null) {
                return;
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playView.setImageResource(R.mipmap.film_iocn_piay_dt);
            } else {
                mediaPlayer.start();
                playView.setImageResource(R.mipmap.film_iocn_puase_dt);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags by the user seek; progress changes made by code, such as from setMax,
                // are not from the user and are ignored.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Closing the dialog in any way, such as back or a tap outside, stops and frees the
        // player.
        dialog.setOnDismissListener(d -> release());
    }
}
