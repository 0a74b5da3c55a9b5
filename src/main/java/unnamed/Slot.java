package unnamed;

/** A roster place: the bowler it holds, and the two marks of a match being set up. */
public final class Slot {

    /** True while the slot holds a bowler. */
    public boolean available;
    public Creature creature;
    /** Marked as the first bowler of a match, and as the opponent. */
    public boolean attacking;
    public boolean targeted;

    /**
     * Keeps available in step with creature; set the bowler through here rather than the field.
     */
    public void setCreature(Creature creature) {
        this.creature = creature;
        update();
    }

    /** Brings the slot's state up to date with the bowler it holds. */
    public void update() {
        available = creature != null;
    }

    /** Clears the marks. */
    public void reset() {
        attacking = targeted = false;
    }

    /** Takes the bowler out of the roster and saves the roster. */
    public void commit() {
        // The slot is emptied and unmarked before the save, so the saved roster no longer holds
        // the bowler.
        setCreature(null);
        reset();
        Game game = Game.getInstance();
        game.save(game.slot, Game.BOWLERS);
    }

    /** Draws the slot's portrait (an empty frame without a bowler) and name at x; returns its right edge. */
    public int draw(TextFont g, int x, int y, boolean selected, boolean canSelect) {
        // Every portrait is taken to be as wide as the first one.
        int size = Game.getInstance().images.portraits[0].getWidth();
        if (selected) {
            g.fillRect(x - 4, y - 4, size + 8, size + 8, canSelect ? 0xe9025e : 0xfffa76);
        }
        g.drawFramedRect(x - 2, y - 2, size + 4, size + 4, 0xffffff, 0x433126);
        if (creature != null) {
            g.drawImage(Game.getInstance().images.portraits[creature.kind], x, y, 20);
            // The name may be 16 pixels wider than the portrait, 8 on each side of its centre.
            g.drawString(Config.truncate(g, (byte) 1, creature.name, size + 16), x + (size >> 1), y + size + 4, (byte) 1, 17);
        }
        if (attacking || targeted) {
            // When both marks are set, attacking wins and the slot shows 1.
            g.drawString(attacking ? "1" : "2", x + size, y, (byte) 2, 3);
        }
        return x + size;
    }
}
