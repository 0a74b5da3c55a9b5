/*
 * Holds one rectangle cut from a larger image; the constructor takes ints and narrows each to a
 * short.
 */
package unnamed;

/** A source rectangle in an image. */
public final class Frame {

    public short x;
    public short y;
    public short width;
    public short height;

    public Frame(int x, int y, int width, int height) {
        this.x = (short) x;
        this.y = (short) y;
        this.width = (short) width;
        this.height = (short) height;
    }
}
