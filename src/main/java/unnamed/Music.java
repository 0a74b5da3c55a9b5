package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The menu music, played through javax.microedition.media only while sound is on. A machine with
 * no sound device leaves the player null and the game goes on silent.
 */
public final class Music {

    /** When the playing music started; negative while none plays. */
    public long startTime = -1;

    private Player player;

    public void load() {
        try {
            // A missing resource or sound device leaves player null.
            player = Manager.createPlayer(getClass().getResourceAsStream("/music.mid"), "audio/midi");
            player.realize();
        } catch (Exception e) {
            player = null;
        }
    }

    public void play(int index, boolean loop) {
        if (!Game.getInstance().isSoundEnabled()) {
            return;
        }
        // Stops any playing music first, so plays never overlap.
        stop();
        startTime = System.currentTimeMillis();
        try {
            // A null player throws here and is caught, so the game stays silent; -1 loops forever.
            player.setLoopCount(loop ? -1 : 1);
            player.start();
        } catch (Exception e) {
            // no sound device
        }
    }

    public void stop() {
        startTime = -1;
        try {
            player.stop();
        } catch (Exception e) {
            // nothing was playing
        }
    }
}
