package player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.daltaro.zld.penney.voicetotext.R;

/**
 * The audition player: a small dialog that plays one file, path, URL or content URI, with a
 * play/pause button and a seek bar. Only one plays at a time; the static calls act on the one
 * playing now (the lists ask whether something plays and which row it is).
 */
public class AudioPlayer {

    private static AudioPlayer current;

    private final Context context;
    private Dialog dialog;
    private MediaPlayer mediaPlayer;
    private Long audioId = -1L;
    private TextView titleView, infoView;
    private ImageView playView;
    private SeekBar seekBar;

    public AudioPlayer(Context context) {
        this.context = context;
    }

    public static boolean isPlaying() {
        return current != null && current.mediaPlayer != null && current.mediaPlayer.isPlaying();
    }

    public static void stop() {
        if (current != null) {
            current.release();
        }
    }

    public static Long getCurrentAudioId() {
        return current != null ? current.audioId : -1L;
    }

    public void play(String title, String path, String extra) {
        start(title, extra, Uri.parse(path.startsWith("/") ? Uri.fromFile(new java.io.File(path)).toString() : path));
    }

    public void playPath(String title, String path, String extra) {
        play(title, path, extra);
    }

    public void playUri(Activity activity, String title, Uri uri, String extra) {
        start(title, extra, uri);
    }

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
        if (current != null && current != this) {
            current.release();
        }
        release();
        current = this;
        ensureDialog();
        titleView.setText(title);
        infoView.setText(extra);
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, uri);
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
        dialog.setOnDismissListener(d -> release());
    }
}
