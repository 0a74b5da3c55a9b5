package unnamed;

/**
 * A bowler of the roster: name, kind (portrait), three ratings out of 10 (power, spin, control), hand
 * and ball weight, and the results of the games bowled.
 */
public class Creature {

    public static final int RECORDS = 6;

    public String name = "";
    public byte kind;
    public byte power;
    public byte spin;
    public byte control;
    public int hand;
    public int weight;
    public byte iconSet;
    /** The class that the average earns (text 130 + typeIndex). */
    public int typeIndex;

    /** Games bowled, best score, and all pins knocked down. */
    public int games;
    public int best;
    public int totalPins;
    /** The last games, newest first. */
    public Skill[] skills = new Skill[RECORDS];

    public Creature() {
        for (int i = 0; i < RECORDS; i++) {
            skills[i] = new Skill();
        }
    }

    /** The average score. */
    public int getAverage() {
        // No games yet reads as 0 rather than dividing by zero.
        return games == 0 ? 0 : totalPins / games;
    }

    /**
     * Counts a finished game: its score and outcome (0 won, 1 lost, 2 drawn, 3 bowled alone). The
     * class follows the average: 0 below 100, 1 below 150, 2 below 200, 3 from 200.
     */
    public void addResult(int score, int outcome) {
        games++;
        totalPins += score;
        best = Math.max(best, score);
        // Shifts older games down one place; the oldest, at RECORDS - 1, drops out.
        for (int i = RECORDS - 1; i > 0; i--) {
            skills[i] = skills[i - 1];
        }
        // A new Skill is needed: after the shift, index 0 and index 1 share one object.
        skills[0] = new Skill();
        skills[0].type = (byte) outcome;
        skills[0].description = String.valueOf(score);
        // An average of 40 gives 0, 120 gives 1, and 260 is capped at 4 - 1 = 3.
        typeIndex = Math.max(0, Math.min(getAverage() / 50, 4) - 1);
    }

    public int getIconFrame() {
        return 0;
    }
}
