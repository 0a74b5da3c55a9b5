package unnamed;

/** The lane's position on screen. */
public final class Cursor {

    /**
     * Horizontal centre of the lane, in screen pixels.
     */
    public int centerX;
}
