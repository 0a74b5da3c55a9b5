package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas and the game loop: each tick runs the current screen's updateState() and
 * repaints it; key presses go to the current screen.
 */
public final class GameCanvas extends Canvas implements Runnable {

    /** Milliseconds a tick lasts. */
    public static final int TICK = 50;

    public static String debugStatus = "";

    public int width;
    public int height;
    public int centerX;

    public Screen currentScreen;

    public volatile boolean running = true;

    private Screen paintedScreen;

    public GameCanvas() {
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
        centerX = width >> 1;
    }

    /** Makes the game, shows the first screen and starts the loop. */
    public void start() {
        Game.getInstance().start();
        new Thread(this).start();
    }

    public void run() {
        while (running) {
            long now = System.currentTimeMillis();
            // The first tick sets the clock's start.
            if (TickClock.lastTick == 0L) {
                TickClock.lastTick = now;
            }
            tick();
            repaint();
            serviceRepaints();
            // Fixed steps of TICK ms from the last due time, so a slow tick shortens the next
            // sleep.
            TickClock.lastTick += TICK;
            long wait = TickClock.lastTick - System.currentTimeMillis();
            if (wait < 0) {
                // behind: run on from now instead of catching up
                TickClock.lastTick = System.currentTimeMillis();
            }
            try {
                // At least 1 ms, so the loop yields even when behind.
                Thread.sleep(Math.max(wait, 1));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * tick, paint and the key handlers share the canvas lock, so a screen never changes state
     * while it is drawn.
     */
    public synchronized void tick() {
        currentScreen.updateState();
    }

    protected synchronized void paint(Graphics g) {
        // A new screen, or a request through fullRepaint, redraws the background once.
        if (currentScreen != paintedScreen || Config.fullRepaint) {
            paintedScreen = currentScreen;
            Config.fullRepaint = false;
            Config.redrawBackground = true;
        }
        Game.getInstance().graphics.g = g;
        currentScreen.update();
    }

    /** Number keys are no game action: the screens read them as themselves (and type letters with them). */
    public int getGameAction(int keyCode) {
        return keyCode >= '0' && keyCode <= '9' ? 0 : super.getGameAction(keyCode);
    }

    protected synchronized void keyPressed(int keyCode) {
        currentScreen.isActionPressed(keyCode);
        Config.redrawBackground = true;
    }

    protected synchronized void keyReleased(int keyCode) {
        currentScreen.keyReleased(keyCode);
    }
}
