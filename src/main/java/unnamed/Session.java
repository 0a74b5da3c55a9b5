package unnamed;

/** The play screen. */
public final class Session extends MenuScreen {

    private static Session current;
    private static boolean flag;

    public Cursor cursor = new Cursor();
    public SpriteSheet screen;
    private final int id;

    public Session(int id) {
        this.id = id;
    }

    public static Session current() {
        return current;
    }

    public static void setFlag(boolean value) {
        flag = value;
    }
}
