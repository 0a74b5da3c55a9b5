/*
 * Loads the game's images in groups and drops them again by setting their fields to null, so that
 * only the groups a phase needs are held. Every image is read through load from /img/NAME.png.
 * Core parts and sprite sets load one case per call, which lets a loading phase spread the work
 * over several steps. Images that are strips of pictures get Frame arrays naming each picture's
 * rectangle within the strip.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The game's images, loaded by the loading phases and dropped again when their phase is released.
 * Each comes from a placeholder PNG in /img.
 */
public final class Images {

    // start-up (phase 2, released with it)
    public Image logo;
    public Image splash;
    // kept for the whole run
    public Image arrowImage;
    public Image marker;
    public Image highlight;
    public Image cornerImage;
    public Image background;
    // menus (phase 4)
    public Image[] portraits;
    public Image bulletIcon;
    // the throw and the ball (phase 8)
    public Image ball;
    public Image ballShadow;
    public Image ballGlow;
    public Image leftPeg;
    public Image rightPeg;
    public Image arrowTip;
    public Image powerMeter;
    public Frame[] meterFrames;
    public Image barImage;
    public Frame[] barFrames;
    public Image labelImage;
    public Frame[] digitFrames;
    public Image swingFrames;
    // help (phase 16)
    public Image scrollThumb;

    /**
     * A missing or unreadable resource makes createImage throw IOException, which every load
     * method passes on to its caller.
     */
    private static Image load(String name) throws IOException {
        return Image.createImage("/img/" + name + ".png");
    }

    public void loadCore() throws IOException {
        logo = load("logo");
    }

    /**
     * Parts 0 to 2 load one image each; any other part number loads nothing.
     */
    public void loadCorePart(int part) throws IOException {
        switch (part) {
        case 0:
            splash = load("splash");
            break;
        case 1:
            arrowImage = load("arrow");
            break;
        case 2:
            marker = load("marker");
            break;
        }
    }

    public void releaseCore() {
        logo = null;
        splash = null;
    }

    public void loadMenuGraphics() throws IOException {
        highlight = load("highlight");
        cornerImage = load("corner");
        background = load("background");
    }

    /**
     * The strip holds square portraits side by side, each as wide as the strip is high: with a
     * height of 32, portrait 3 is cut from x 96. The strip must be at least entryCount times its
     * height wide, or createImage throws.
     */
    public void loadMenuImages() throws IOException {
        Image strip = load("portraits");
        int size = strip.getHeight();
        portraits = new Image[Metrics.entryCount];
        for (int i = 0; i < portraits.length; i++) {
            portraits[i] = Image.createImage(strip, i * size, 0, size, size, 0);
        }
    }

    public void loadMenuIcons() throws IOException {
        bulletIcon = load("bullet");
    }

    public void releaseMenuImages() {
        portraits = null;
        bulletIcon = null;
    }

    public void loadSpriteSet(int set) throws IOException {
        switch (set) {
        case 0:
            ball = load("ball");
            ballShadow = load("ballshadow");
            ballGlow = load("ballglow");
            break;
        case 1:
            // Both pegs share one image.
            leftPeg = rightPeg = load("peg");
            break;
        case 2:
            arrowTip = load("arrowtip");
            break;
        case 3:
            powerMeter = load("meter");
            // Three 16 by 16 frames side by side, at x 0, 16 and 32.
            meterFrames = new Frame[] { new Frame(0, 0, 16, 16), new Frame(16, 0, 16, 16), new Frame(32, 0, 16, 16) };
            break;
        case 4:
            barImage = load("bar");
            barFrames = new Frame[] { new Frame(0, 0, 10, 104), new Frame(10, 0, 14, 104), new Frame(24, 0, 10, 100) };
            break;
        case 5:
            labelImage = load("label");
            digitFrames = new Frame[] { new Frame(0, 0, 34, 34), new Frame(34, 0, 34, 34) };
            break;
        case 6:
            swingFrames = load("swing");
            break;
        case 7:
            // The trail sheet is kept by SpriteStore rather than in a field here, so
            // releaseSprites does not drop it.
            SpriteStore.current.cache = new SpriteSheet(load("trail"), new Frame[] {
                new Frame(0, 0, 16, 16), new Frame(16, 0, 12, 12), new Frame(28, 0, 10, 10), new Frame(38, 0, 8, 8) });
            break;
        }
    }

    public void releaseSprites() {
        ball = ballShadow = ballGlow = leftPeg = rightPeg = arrowTip = powerMeter = barImage = labelImage = swingFrames = null;
        meterFrames = barFrames = digitFrames = null;
    }

    public void loadExtras() throws IOException {
        scrollThumb = load("thumb");
    }

    public void releaseExtras() {
        scrollThumb = null;
    }
}
