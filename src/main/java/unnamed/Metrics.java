package unnamed;

/**
 * Static settings of two kinds: the bowler form's layout and its phone-style text entry, and the
 * lane's perspective for the ball and its trail.
 */
public final class Metrics {

    // ---- bowler form layout
    public static boolean isWide = false;
    public static boolean isTight = false;
    public static int rowSpacing = 26;
    public static int scrollWidth = 6;
    /** Number of bowler kinds, one portrait each. */
    public static int entryCount = 12;

    // ---- text entry
    /** The key passed to the text entry as it is, never turned into a game action. */
    public static int keyPass = Config.clearKey;
    /** Confirms the text (the left soft key). */
    public static int keyConfirm = Config.leftSoftkey;
    /** Leaves the text entry (the right soft key). */
    public static int keyBack = Config.rightSoftkey;

    private static final String[] KEY_LETTERS = {
        " 0", ".-1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9"
    };
    /**
     * Empty until reset(); keyText needs reset to have made the field.
     */
    private static StringBuffer[] fields = new StringBuffer[0];
    private static int[] maxLength = new int[0];
    private static int lastKey = -1;
    private static long lastTime;

    /** Makes count empty text fields. */
    public static void reset(int count) {
        // Replaces every field, so earlier text is lost; each takes 16 characters until set()
        // changes it.
        fields = new StringBuffer[count];
        maxLength = new int[count];
        for (int i = 0; i < count; i++) {
            fields[i] = new StringBuffer();
            maxLength[i] = 16;
        }
        lastKey = -1;
    }

    /** Sets the longest text a field takes. */
    public static void set(int field, int length) {
        maxLength[field] = length;
    }

    /** Ends the letter being cycled, so the next key press starts a new one. */
    public static void endLetter(int field) {
        // Ends the cycle of every field, as one lastKey is shared.
        lastKey = -1;
    }

    /**
     * Feeds a key to a field as a phone does: the same number key pressed again within a second
     * cycles through its letters, another key adds a letter, the clear key removes the last one.
     * Returns the field's whole text.
     */
    public static String keyText(int key, int field) {
        StringBuffer text = fields[field];
        long now = System.currentTimeMillis();
        if (key == Config.clearKey) {
            if (text.length() > 0) {
                text.setLength(text.length() - 1);
            }
            // Clearing ends the cycle, so the next press starts a new letter.
            lastKey = -1;
        } else if (key >= '0' && key <= '9') {
            String letters = KEY_LETTERS[key - '0'];
            int last = text.length() - 1;
            // Pressing 2 four times, each within a second of the last, gives A, B, C, 2; a fifth
            // press wraps to A.
            if (key == lastKey && now - lastTime < 1000 && last >= 0) {
                int next = (letters.indexOf(text.charAt(last)) + 1) % letters.length();
                text.setCharAt(last, letters.charAt(next));
            } else if (text.length() < maxLength[field]) {
                text.append(letters.charAt(0));
            }
            lastKey = key;
            lastTime = now;
        }
        return text.toString();
    }

    // ---- lane perspective
    // Laid out by the play screen when a game starts (Session.refresh). The ball moves in lane
    // units: a lane row is a screen row, a lane column a quarter of a screen column, so that its
    // path bends smoothly.
    /** Lane width, in lane columns, at the far end (the pins) and at the foul line. */
    public static int baseSize;
    public static int topSize;
    /** Screen row of the foul line, and the lane's length in lane rows. */
    public static int bottomEdge;
    public static int bottomSpan;
    /** The screen's width in lane columns, and the lane's length on screen. */
    public static int viewWidth;
    public static int viewHeight;
    /** Sets the hook's time so that it lasts the ball's run up the lane (bottomSpan / 2 updates). */
    public static int frameTicks;

    /** Horizontal step that keeps a point at (x, y) on its line toward (tx, ty) when it moves to row ny. */
    public static int moveToward(int x, int y, int tx, int ty, int ny) {
        // Needs y != ty. From (0, 100) toward (40, 0), moving to row 75 gives 40 * 25 / 100 = 10.
        return (tx - x) * (y - ny) / (y - ty);
    }

    /** Screen offset of a horizontal lane offset. */
    public static int offsetX(int dx) {
        // Valid once Session.refresh has set viewWidth: a 240 wide screen with viewWidth 960 turns
        // 8 lane columns into 2 pixels.
        return dx * App.canvas.width / viewWidth;
    }

    /** Screen offset of a distance up the lane from the foul line. */
    public static int offsetY(int dy) {
        // Needs bottomSpan set and non-zero.
        return dy * viewHeight / bottomSpan;
    }
}
