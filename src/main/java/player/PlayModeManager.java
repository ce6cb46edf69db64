package player;

import app.prefs2.PlayQueuePrefs;

/**
 * The player's play mode, kept in the play-queue store: 0 plays the queue in a loop, 1 repeats the
 * current item. switchPlayMode flips between the two and saves the new mode.
 */
public class PlayModeManager {

    public static final int MODE_LOOP = 0;
    public static final int MODE_REPEAT_ONE = 1;

    private static final PlayModeManager INSTANCE = new PlayModeManager();

    public static PlayModeManager getInstance() {
        return INSTANCE;
    }

    public int getPlayMode() {
        Object mode = PlayQueuePrefs.getPref(PlayQueuePrefs.playMode, MODE_LOOP);
        return mode instanceof Integer ? (Integer) mode : MODE_LOOP;
    }

    public int switchPlayMode() {
        int mode = getPlayMode() == MODE_REPEAT_ONE ? MODE_LOOP : MODE_REPEAT_ONE;
        PlayQueuePrefs.putPref(PlayQueuePrefs.playMode, mode);
        return mode;
    }
}
