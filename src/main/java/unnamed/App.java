package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet that the phone (here MicroEmulator) starts. */
public final class App extends MIDlet {

    public static GameCanvas canvas;

    private static App midlet;

    public static Object getMidlet() {
        return midlet;
    }

    /** The vendor id from the MIDlet's properties, or null. */
    public static String getVendorId() {
        return midlet.getAppProperty("MIDlet-Vendor");
    }

    protected void startApp() {
        // startApp runs again on resume; the null check keeps one canvas and one loop thread.
        if (canvas == null) {
            midlet = this;
            canvas = new GameCanvas();
            // Only after canvas is set: starting makes the Game, whose constructor reads
            // App.canvas's size.
            canvas.start();
            Display.getDisplay(this).setCurrent(canvas);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        canvas.running = false;
    }
}
