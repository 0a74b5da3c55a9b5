package unnamed;

/** Base of every screen: the game's drawing, images and music, and the hooks the loop calls. */
public class Screen {

    /** Set when the vendor id is not the game's own. */
    public static boolean otherVendor;
    /** Set when the loaded language carries info texts. */
    public static boolean hasLanguageInfo;

    public TextFont renderer = Game.getInstance().graphics;
    public Images images = Game.getInstance().images;
    public Music music = Game.getInstance().music;
    public int screenHeight = renderer.height;
    public byte titleStyle = 0;

    /** Ticks since the screen's timer was reset. */
    public int ticks;

    /** Runs once a tick. */
    public void updateState() {
        ticks++;
    }

    /** Paints the screen. */
    public void update() {
    }

    public boolean isActionPressed(int keyCode) {
        return true;
    }

    public void keyReleased(int keyCode) {
    }

    public void resetTimer() {
        ticks = 0;
    }

    /** Starts the screen over: its timer and a full redraw. */
    public void resetScreen() {
        resetTimer();
        Config.redrawBackground = true;
    }

    /** Draws a bowler kind's portrait at (x, y), framed if asked; returns y. */
    public int drawIcon(int x, int y, short index, byte set, int frame, boolean framed) {
        if (framed) {
            renderer.drawFramedRect(x - 2, y - 2, 35, 35, 0xffffff, 0x433126);
        }
        renderer.drawImage(images.portraits[index], x, y, 20);
        return y;
    }

    /** Draws a kind's portrait as a tile of the kind grid. */
    public void drawTile(int x, int y, int tile) {
        renderer.drawImage(images.portraits[tile], x + 13, y + 15, 3);
    }
}
