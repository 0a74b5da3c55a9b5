package unnamed;

import javax.microedition.lcdui.Image;

/** An image with the frames cut from it. */
public final class SpriteSheet {

    public Image image;
    public Frame[] frames;

    /**
     * Keeps the given array itself; later changes to it show here.
     */
    public SpriteSheet(Image image, Frame[] frames) {
        this.image = image;
        this.frames = frames;
    }
}
