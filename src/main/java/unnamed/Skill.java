package unnamed;

/** One of a bowler's recorded games: its outcome (text 137 + type; -1 for none) and its score. */
public final class Skill {

    /**
     * Starts at -1, so a new record has no outcome.
     */
    public byte type = -1;
    /**
     * Starts empty rather than null, so it can be drawn at once.
     */
    public String description = "";
}
