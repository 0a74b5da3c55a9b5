package unnamed;

/** A bowler's score card. */
public final class Shot {

    public int entryCount;
    public int mode;

    public int valueAt(int frame, int ball) {
        return 0;
    }

    public int entryAt(int frame) {
        return -1;
    }
}
