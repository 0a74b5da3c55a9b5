package unnamed;

/** The ball in play and the throw's angle and power steps. */
public final class Trajectory {

    public static TrailSprite trail;

    public static int angleAt(int step, Shot shot) {
        return step;
    }

    public static int powerAt(int step, Shot shot) {
        return step;
    }
}
