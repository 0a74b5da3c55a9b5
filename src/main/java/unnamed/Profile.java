package unnamed;

/** A bowler being made on the bowler form. */
public final class Profile extends Creature {

    /** The slot the bowler was made for. */
    public int slot;
    /** Rating points still to spend. */
    public int pointsLeft;
}
