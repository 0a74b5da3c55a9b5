package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Starts the game's MIDlet once in MicroEmulator's headless host, in this JVM, and stops its loop
 * so that tests run the ticks, paints and keys themselves.
 */
public final class TestGame {

    private static Image frame;

    /** The running game, on the screen it has reached. */
    public static synchronized Game start() throws Exception {
        if (App.canvas == null) {
            org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "unnamed.App" });
            for (int i = 0; i < 200 && App.canvas == null; i++) {
                Thread.sleep(50);
            }
            App.canvas.running = false;
            Thread.sleep(200);
            frame = Image.createImage(App.canvas.width, App.canvas.height);
        }
        return Game.getInstance();
    }

    public static Screen screen() {
        return App.canvas.currentScreen;
    }

    /** Runs n ticks, painting after each. */
    public static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            App.canvas.tick();
            paint();
        }
    }

    public static void paint() {
        App.canvas.paint(frame.getGraphics());
    }

    /** Presses and releases each key, then runs a tick. */
    public static void keys(int... codes) {
        for (int i = 0; i < codes.length; i++) {
            App.canvas.keyPressed(codes[i]);
            App.canvas.keyReleased(codes[i]);
            ticks(1);
        }
    }
}
