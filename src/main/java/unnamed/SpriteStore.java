package unnamed;

/** Holds the sprite sheet that the loaded sprite sets made; cleared with them. */
public final class SpriteStore {

    public static SpriteStore current = new SpriteStore();

    /** The ball's sprite sheet (a SpriteSheet) while the sprites are loaded. */
    public Object cache;
}
