package unnamed;

/**
 * A bowler of the roster: name, kind (portrait), three ratings out of 10 (power, spin, control), hand
 * (flagA) and ball weight (flagB), and the results of the games bowled.
 */
public class Creature {

    public static final int RECORDS = 6;

    public String name = "";
    public byte kind;
    public byte sizeA;
    public byte sizeB;
    public byte sizeC;
    public int flagA;
    public int flagB;
    public byte iconSet;
    /** The class that the average earns (text 130 + typeIndex). */
    public int typeIndex;

    /** Games bowled, best score, and all pins knocked down. */
    public int primaryAmount;
    public int secondaryAmount;
    public int totalPins;
    /** The last games, newest first. */
    public Skill[] skills = new Skill[RECORDS];

    public Creature() {
        for (int i = 0; i < RECORDS; i++) {
            skills[i] = new Skill();
        }
    }

    /** The average score. */
    public int getAmount() {
        return primaryAmount == 0 ? 0 : totalPins / primaryAmount;
    }

    /**
     * Counts a finished game: its score and outcome (0 won, 1 lost, 2 drawn, 3 bowled alone). The
     * class follows the average: 0 below 100, 1 below 150, 2 below 200, 3 from 200.
     */
    public void addResult(int score, int outcome) {
        primaryAmount++;
        totalPins += score;
        secondaryAmount = Math.max(secondaryAmount, score);
        for (int i = RECORDS - 1; i > 0; i--) {
            skills[i] = skills[i - 1];
        }
        skills[0] = new Skill();
        skills[0].type = (byte) outcome;
        skills[0].description = String.valueOf(score);
        typeIndex = Math.max(0, Math.min(getAmount() / 50, 4) - 1);
    }

    public int getIconFrame() {
        return 0;
    }
}
