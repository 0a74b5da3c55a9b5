package unnamed;

/** Screen 3, the main menu: the roster in each of its modes, and help. */
public final class MainMenu extends MenuScreen {

    public static final int TITLE = 227;
    /** Item texts; the roster mode each opens, help last. */
    public static final int[] ITEMS = { 220, 221, 222, 223, 224, 225, 226 };
    /**
     * Item i opens roster mode MODES[i]; the order is not the mode order.
     */
    private static final int[] MODES = { 0, 1, 2, 5, 3, 4 };

    public MainMenu() {
        items = ITEMS;
    }

    public void refresh() {
        title = Texts.getText(TITLE);
        setTexts(defaultLeftText, "", "");
    }

    public boolean canHandleKey(int key) {
        // 53 is the 5 key, used as select.
        if (wrapSelection(key) == 53) {
            // Items past MODES (the last one) open help.
            if (selectedIndex < MODES.length) {
                game.menuMode = MODES[selectedIndex];
                game.menuState = 1;
                game.setScreen(Game.ROSTER);
            } else {
                game.setScreen(Game.HELP);
            }
        }
        return true;
    }
}
