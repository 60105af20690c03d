import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.jalrorel.sdk.android.AppCtrl;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

/**
 * The game's sounds on Android's MediaPlayer: sound id i is the asset names[i] + ".wav" (the
 * leading "/" dropped), opened when first played. A sound that cannot be opened stays silent.
 */
public class SoundManager {

    public static boolean SoundIsOn;
    public static boolean VibraIsOn;

    private final String[] names_;
    private final MediaPlayer[] players_;
    private int[] priorities_;

    public SoundManager(MIDlet midlet, Canvas canvas, String[] names, int type, boolean preload) {
        names_ = names;
        players_ = new MediaPlayer[names.length];
        priorities_ = new int[names.length];
    }

    /** Priorities by sound id, comma-separated; a sound does not cut into one of a higher priority. */
    public void setPriority(String priorities) {
        String[] values = priorities == null ? new String[0] : priorities.split(",");
        for (int i = 0; i < values.length && i < priorities_.length; i++) {
            try {
                priorities_[i] = Integer.parseInt(values[i].trim());
            } catch (NumberFormatException e) {
            }
        }
    }

    private MediaPlayer player(int id) {
        if (players_[id] == null) {
            AssetFileDescriptor fd = null;
            MediaPlayer player = null;
            try {
                fd = AppCtrl.context.getAssets().openFd(names_[id].substring(1) + ".wav");
                player = new MediaPlayer();
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
                fd = null;
                player.prepare();
                players_[id] = player;
            } catch (Exception e) {
                System.out.println("sound " + names_[id] + " not played: " + e);
                if (player != null) {
                    player.release();
                }
                if (fd != null) {
                    try {
                        fd.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return players_[id];
    }

    /** Plays the sound, looping when loop is -1; a sound that is playing goes on. */
    public void play(int id, int loop) {
        if (!SoundIsOn) {
            return;
        }
        for (int i = 0; i < players_.length; i++) {
            if (priorities_[i] > priorities_[id] && isPlayed(i) && !players_[i].isLooping()) {
                return;
            }
        }
        MediaPlayer player = player(id);
        if (player != null && !player.isPlaying()) {
            player.setLooping(loop == -1);
            player.start();
        }
    }

    public boolean isPlayed(int id) {
        try {
            return players_[id] != null && players_[id].isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void setToStart(int id) {
        if (players_[id] != null) {
            players_[id].seekTo(0);
        }
    }

    public void stop(int id) {
        if (isPlayed(id)) {
            players_[id].pause();
        }
        setToStart(id);
    }

    public void stop() {
        for (int i = 0; i < players_.length; i++) {
            stop(i);
        }
    }

    /** Stops every sound; with release the players are freed too. */
    public void stopAll(boolean release) {
        stop();
        if (release) {
            destroy();
        }
    }

    public void destroy() {
        for (int i = 0; i < players_.length; i++) {
            if (players_[i] != null) {
                players_[i].release();
                players_[i] = null;
            }
        }
    }

    public static void vibrate(int ms) {
        if (VibraIsOn) {
            ((Vibrator) AppCtrl.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ms);
        }
    }
}
