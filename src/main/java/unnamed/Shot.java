package unnamed;

/**
 * A bowler's score card: the pins each ball knocked down, frame by frame, and the running score by
 * the rules of ten-pin bowling.
 */
public final class Shot {

    /** The bowler whose card this is; the throw's hook and strength follow the bowler's ratings. */
    public Creature bowler;
    /** The frame being bowled (0..9, 10 once the game is over), and the ball in it (0..2). */
    public int entryCount;
    public int mode;

    /** Every ball thrown, in order, and the index of each frame's first ball there. */
    private int[] balls = new int[21];
    private int count;
    private int[] start = new int[10];

    public Shot(Creature bowler) {
        this.bowler = bowler;
    }

    /**
     * Records the pins a ball knocked down and moves on: frames 1 to 9 end after a strike or two
     * balls; the tenth gives a third ball after a strike or a spare.
     */
    public void add(int pins) {
        balls[count++] = pins;
        int first = balls[start[entryCount]];
        mode++;
        // In the tenth frame, a strike followed by 3 gives first + pins = 13, so a third ball is
        // given.
        if (entryCount < 9 ? first == 10 || mode == 2 : mode == 3 || mode == 2 && first + pins < 10) {
            mode = 0;
            // start is only filled for frames 0..9.
            if (++entryCount < 10) {
                start[entryCount] = count;
            }
        }
    }

    /** The pins that ball (0..2) of frame knocked down, or -1 when it was not thrown. */
    public int valueAt(int frame, int ball) {
        int end = frame < entryCount && frame < 9 ? start[frame + 1] : count;
        int k = start[frame] + ball;
        return frame <= entryCount && k < end ? balls[k] : -1;
    }

    /**
     * The running score up to and with frame, or -1 while it is not known: a strike counts the
     * next two balls as well, a spare the next one.
     */
    public int entryAt(int frame) {
        int score = 0;
        for (int f = 0, k = 0; f <= frame; f++) {
            boolean strike = k < count && balls[k] == 10;
            // Example: strike, 3, 4 scores 17 in frame 0 and 24 after frame 1. A frame whose bonus
            // balls are not yet thrown returns -1.
            int take = strike || k + 1 < count && balls[k] + balls[k + 1] == 10 ? 3 : 2;
            if (k + take > count) {
                return -1;
            }
            for (int j = 0; j < take; j++) {
                score += balls[k + j];
            }
            k += strike ? 1 : 2;
        }
        return score;
    }
}
