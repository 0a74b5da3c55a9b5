package unnamed;

/** Holds the sprite sheet that the loaded sprite sets made; cleared with them. */
public final class SpriteStore {

    /**
     * One shared store; a cleared sprite set leaves its cache null.
     */
    public static SpriteStore current = new SpriteStore();

    /** The ball's sprite sheet while the sprites are loaded. */
    public SpriteSheet cache;
}
