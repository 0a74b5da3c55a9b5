package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Starts the game's MIDlet once in MicroEmulator's headless host, in this JVM, and stops its loop
 * so that tests run the ticks, paints and keys themselves.
 */
public final class TestGame {

    private static Image frame;

    /** The running game, on the screen it has reached. */
    public static synchronized Game start() throws Exception {
        if (App.canvas == null) {
            // The system class loader makes App's static fields here the same ones the MIDlet
            // sets.
            org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "unnamed.App" });
            // Waits at most 200 × 50 ms = 10 s. If the canvas is still null after that, the next
            // line throws NullPointerException.
            for (int i = 0; i < 200 && App.canvas == null; i++) {
                Thread.sleep(50);
            }
            // Stopping the game's own loop leaves ticks to the tests. The pause gives the loop
            // time to see the flag.
            App.canvas.running = false;
            Thread.sleep(200);
            // An off-screen image the size of the canvas, so paints can run without a display.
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

    /** Runs the load phase on screen to its end, by ticks alone: the screen it goes on to is not painted. */
    public static Screen load() {
        // Stops after 40 ticks even if it is still loading, so callers check the type of the
        // screen it returns.
        for (int i = 0; i < 40 && screen() instanceof LoadingScreen; i++) {
            App.canvas.tick();
        }
        return screen();
    }

    /** The game on its main menu's first item; a fresh game gets there in English, sound off. */
    public static Game menu() throws Exception {
        Game game = start();
        // Only a start without a saved language runs these ticks and keys. A later call goes
        // straight to the menu.
        if (!Texts.getInstance().hasSavedLanguage()) {
            ticks(45);
            keys(53, -8);
        }
        game.setScreen(Game.MAIN_MENU);
        ((MenuScreen) load()).selectedIndex = 0;
        return game;
    }

    /** An int (or byte) field that its class keeps private. */
    public static int field(Object o, String name) throws Exception {
        // getDeclaredField searches only o's own class, not its superclasses.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(o);
    }

    /** The bowlers as Game.save wrote them (store "save0", record 1), read into a new store. */
    public static ProfileStore saved() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("save0", false);
        ProfileStore store = new ProfileStore();
        store.read(rs.getRecord(Game.BOWLERS));
        rs.closeRecordStore();
        return store;
    }
}
