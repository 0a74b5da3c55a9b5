package unnamed;

/**
 * Layout and key settings, set for the screen size when the game starts and by the loading
 * phases.
 */
public final class Config {

    public static int leftSoftkey = -6;
    public static int rightSoftkey = -7;
    public static int clearKey = -8;

    public static int screenHeight;
    public static boolean portrait = true;
    public static boolean compact = false;
    public static boolean compactScreen = false;
    public static boolean smallHeader = false;
    public static boolean flipY = false;

    public static boolean showBackground = true;
    public static boolean useHighlightImage = true;
    public static boolean showAimGuide = true;
    public static boolean showPegs = true;
    public static boolean redrawBackground = true;
    public static boolean fullRepaint = false;

    public static int headerY = 24;
    public static int topMargin = 24;
    public static int lineHeight = 14;
    public static int highlightHeight = 24;
    public static int itemSpacing = 26;
    public static int rowHeight = 31;

    /** The swing's angle steps run within +-(maxAngle - 1); the marker tables have 2 * maxAngle + 1 entries. */
    public static int maxAngle = 8;
    /**
     * Heights above the screen's foot of the release pointer's row and of the row the ball heads
     * for (the head pin's), both set for the screen in init. The ball runs from the aim mark at
     * the foot through the pointer: a pointer a third of the way up spreads its steps some 10
     * pixels apart at the pins.
     */
    public static int bottomMargin = 107;
    public static int groundOffset = 213;

    /** Sets the values that follow from the canvas size. */
    public static void init(int width, int height) {
        screenHeight = height;
        portrait = height >= width;
        compactScreen = width < 176;
        compact = height < 200;
        if (compactScreen) {
            // Fewer angle steps on a narrow screen, so the marker tables then hold 15 entries.
            maxAngle = 7;
        }
        smallHeader = compact;
        showAimGuide = showPegs = !compactScreen;
        // The header row sits below one line of font 0, with 6 pixels to spare.
        headerY = TextFont.getFontHeight((byte) 0) + 6;
        topMargin = headerY;
        lineHeight = TextFont.getFontHeight((byte) 1);
        // On a 240x320 screen these are 106 and 213.
        bottomMargin = height / 3;
        groundOffset = height * 2 / 3;
    }

    /** Scales a length given for a 240 pixel wide screen to this one. */
    public static int scaleValue(int value) {
        // Multiplies before dividing to keep precision: 24 on a 176 wide screen gives 24 * 176 /
        // 240 = 17.
        return value * Game.getInstance().graphics.width / 240;
    }

    /** True when pin (or flag) number bit is set in flags. */
    public static boolean hasFlag(short flags, int bit) {
        // Pins are bits 0 to 9; 0x3ff is all ten standing.
        return (flags & (1 << bit)) != 0;
    }

    /** Cuts text with ".." so that it fits width in the given font. */
    public static String truncate(TextFont graphics, byte font, String text, int width) {
        if (TextFont.getStringWidth(font, text) <= width) {
            return text;
        }
        int n = text.length();
        // Drops one character at a time until text plus ".." fits; if none fits, ".." alone is
        // returned.
        while (n > 0 && TextFont.getStringWidth(font, text.substring(0, n) + "..") > width) {
            n--;
        }
        return text.substring(0, n) + "..";
    }

    /**
     * Measures the loaded language's titles: a title that does not fit the large font switches the
     * header to the small one. Returns the widest title's width.
     */
    public static int buildLayout() {
        int widest = 0;
        // Text ids of the screen titles that are measured.
        int[] titles = { 66, 97, 105, 106, 155, 192, 208, MainMenu.TITLE };
        for (int i = 0; i < titles.length; i++) {
            widest = Math.max(widest, TextFont.getStringWidth((byte) 0, Texts.getText(titles[i])));
        }
        // Compact screens always use the small header; otherwise a title must fit the width less 8
        // pixels.
        smallHeader = compact || widest > Game.getInstance().graphics.width - 8;
        return widest;
    }
}
