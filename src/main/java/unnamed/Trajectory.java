package unnamed;

/**
 * The ball in play, and the values a throw's steps give for the bowler of a score card: the hook
 * of an angle step and the strength of a power step.
 */
public final class Trajectory {

    public static TrailSprite trail;

    /**
     * The hook of an angle step: spin makes it stronger (8 to 10 tenths of the step), and a left
     * hand turns it the other way. Every hook from -5 to 5 comes from a step within
     * +-Config.maxAngle (7 on compact screens), as applyClub's presets need.
     */
    public static int angleAt(int step, Shot shot) {
        // Division truncates toward zero, so hooks are symmetric: step 7 with spin 0 gives 5, step
        // -7 gives -5.
        int hook = step * (8 + shot.bowler.spin / 5) / 10;
        return shot.bowler.hand == 1 ? -hook : hook;
    }

    /** The strength of a power step: power makes it greater (6 to 10 tenths of the step). */
    public static int powerAt(int step, Shot shot) {
        // Step 5 gives 5 at power 10 and 3 at power 0; power 3 adds only 1 tenth.
        return step * (6 + shot.bowler.power * 4 / 10) / 10;
    }
}
