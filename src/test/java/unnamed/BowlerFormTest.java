package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Issue 6: the bowler form (screen 111), its name, points and confirm rules, and the saved bowler. */
public class BowlerFormTest {

    /** The form for an emptied slot, on its name step for a blank bowler. */
    private static OptionsScreen blank(Game game, int slot) {
        // Emptied first, so the form opens for a slot without a bowler.
        game.getSlot(slot).setCreature(null);
        game.selectedSlot = (byte) slot;
        game.setScreen(111);
        OptionsScreen form = (OptionsScreen) TestGame.screen();
        TestGame.keys(56, 53);                   // the second row: a blank bowler
        assertEquals(4, form.state);
        return form;
    }

    private static void assertRatings(Profile p, int power, int spin, int control, int points) {
        // Compared as one string, so a failure shows all four values together.
        assertEquals(power + "/" + spin + "/" + control + " " + points, p.power + "/" + p.spin + "/" + p.control + " " + p.pointsLeft);
    }

    @Test
    public void makesABlankBowlerStepByStepAndSavesIt() throws Exception {
        Game game = TestGame.menu();
        OptionsScreen form = blank(game, 2);
        TestGame.keys(50, 50, 56, 54, -8);       // A then B on one key, T, M, M deleted
        assertEquals("BT", form.nameText);
        TestGame.keys(-6);
        assertEquals(5, form.state);
        Profile p = form.draft;
        TestGame.keys(54, 56, 53);               // kind 1, a row down: kind 4
        assertEquals(4, p.kind);
        TestGame.keys(54, 54, 56, 54, 56, 54, 54);
        assertRatings(p, 10, 8, 9, 0);
        TestGame.keys(53, 54, 56, 52, 53);       // hand 0 -> 1, weight 0 wraps down to 6; preview
        assertEquals(8, form.state);
        TestGame.keys(53, 53);                   // confirm, yes
        assertTrue(TestGame.screen() instanceof MainMenu);
        assertSame(p, game.getSlot(2).creature);
        // Read back from the save rather than the slot, to show the bowler was written.
        Creature read = TestGame.saved().slots[2].creature;
        assertEquals("BT", read.name);
        // One string for all six fields, so a mismatch shows them all.
        assertEquals("4 10 8 9 1 6", read.kind + " " + read.power + " " + read.spin + " " + read.control
                + " " + read.hand + " " + read.weight);
    }

    @Test
    public void aReadyMadeBowlerGoesStraightToTheConfirmStep() throws Exception {
        Game game = TestGame.menu();
        // Emptied; the first row (key 53) then gives a ready-made bowler.
        game.getSlot(1).setCreature(null);
        game.selectedSlot = 1;
        game.setScreen(111);
        OptionsScreen form = (OptionsScreen) TestGame.screen();
        TestGame.keys(53);
        assertEquals(8, form.state);
        TestGame.keys(-8);                       // back: to the two rows, not the flags
        assertEquals(1, form.state);
        // The first row again, confirm, yes.
        TestGame.keys(53, 53, 53);
        assertTrue(TestGame.screen() instanceof MainMenu);
        // The bowler is set through setCreature, so available turns true.
        assertTrue(game.getSlot(1).available);
    }

    @Test
    public void refusesAnEmptyOrBlankName() throws Exception {
        OptionsScreen form = blank(TestGame.menu(), 0);
        // An empty name: the form stays on the name step and shows the error.
        TestGame.keys(-6);
        assertEquals(4, form.state);
        assertTrue(form.nameEmpty);
        TestGame.keys(48, -6);                   // 0 types a space: a blank name
        assertEquals(4, form.state);
        TestGame.keys(-7);                       // back hides the error first
        assertEquals(4, form.state);
        assertFalse(form.nameEmpty);
        TestGame.keys(-7);
        assertEquals(1, form.state);
    }

    @Test
    public void everyNumberKeyTypesItsLetters() throws Exception {
        OptionsScreen form = blank(TestGame.menu(), 0);
        TestGame.keys(49, 51, 55, 57);           // the keys 1, 3, 7, 9
        // Each key pressed once types its first character.
        assertEquals(".DPW", form.nameText);
    }

    @Test
    public void fivePointsLieBetweenTheMinimumsAndTen() throws Exception {
        OptionsScreen form = blank(TestGame.menu(), 0);
        TestGame.keys(52, -6, 53);               // name G, the first kind
        Profile p = form.draft;
        assertEquals(6, form.state);
        TestGame.keys(52);                       // nothing spent, nothing to lower
        // Minimums 8, 7 and 7 plus 5 points make 27, the total the caps keep.
        assertRatings(p, 8, 7, 7, 5);
        TestGame.keys(54, 54, 54);               // the cap of 10
        assertRatings(p, 10, 7, 7, 3);
        TestGame.keys(56, 52);                   // at its minimum: no refund
        assertRatings(p, 10, 7, 7, 3);
        TestGame.keys(54, 54, 56, 54, 54);       // no raising with no point left
        // 10 + 9 + 8 is again 27, with nothing left.
        assertRatings(p, 10, 9, 8, 0);
        TestGame.keys(50, 50, 52);               // lowering refunds
        assertRatings(p, 9, 9, 8, 1);
    }
}
