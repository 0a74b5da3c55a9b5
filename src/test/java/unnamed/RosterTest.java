/*
 * Drives the BattleMenu roster through key codes on the running game and checks state, mode, marks
 * and the screen reached. Each test first fills or empties all three bowler slots. It then opens
 * the roster by pressing key 56 n times and 53 once. Since TestGame starts the MIDlet only once,
 * rewriting every slot is what gives each test a known roster. Screen ids, context and slot flags
 * are read back from Game after the last key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Issue 7: the roster (BattleMenu) in each mode, its popups and where each mode ends. */
public class RosterTest {

    /** Fills (true) or empties each slot; returns the bowlers. */
    private static Creature[] roster(Game game, boolean... filled) {
        Creature[] bowlers = new Creature[3];
        for (int i = 0; i < 3; i++) {
            // Slot i gets a new bowler built with index i, or null; filled needs at least three
            // entries or filled[i] throws ArrayIndexOutOfBoundsException.
            bowlers[i] = filled[i] ? game.profileStore.create((byte) i, false) : null;
            // Nulls are written too, so bowlers left by an earlier test on the same game are
            // cleared.
            game.getSlot(i).setCreature(bowlers[i]);
        }
        return bowlers;
    }

    /** Opens the roster from main menu item n. */
    private static BattleMenu open(int n) {
        for (int i = 0; i < n; i++) {
            TestGame.keys(56);
        }
        TestGame.keys(53);
        // The cast throws ClassCastException if item n did not lead to a BattleMenu, failing the
        // test at once.
        return (BattleMenu) TestGame.screen();
    }

    @Test
    public void tooFewBowlersOfferCreation() throws Exception {
        Game game = TestGame.menu();
        roster(game, false, false, false);
        BattleMenu roster = open(0);
        // With no bowlers the roster opens in state 0 titled with text 97, and -8 leaves it for
        // the main menu.
        assertEquals(0, roster.state);
        assertEquals(Texts.getText(97), roster.title);
        TestGame.keys(-8);
        assertTrue(TestGame.screen() instanceof MainMenu);
        roster(game, true, false, false);        // a match needs an opponent
        roster = open(0);
        // One bowler is still too few: the title becomes text 208 and 53 opens creation on slot 1,
        // the first empty one.
        assertEquals(Texts.getText(208), roster.title);
        TestGame.keys(53);
        assertTrue(TestGame.screen() instanceof OptionsScreen);
        assertEquals(1, game.selectedSlot);
    }

    @Test
    public void matchMarksTwoBowlersConfirmsAndOpensScreen112() throws Exception {
        Game game = TestGame.menu();
        Creature[] c = roster(game, true, true, true);
        BattleMenu roster = open(0);
        // Three bowlers skip the creation prompt and open in state 1.
        assertEquals(1, roster.state);
        TestGame.keys(53, -8);                   // one mark, cancelled; the cursor has moved on
        // Cancelling undoes the pending mark, so markCount returns to 0 and slot 0 loses its
        // attacking flag.
        assertEquals(0, roster.markCount);
        assertFalse(game.getSlot(0).attacking);
        TestGame.keys(53, 54, 53);               // the second bowler; right wraps to the first
        assertEquals(4, roster.state);           // the two panels
        // The first mark sets attacking on its slot and the second sets targeted, here slots 1 and
        // 0.
        assertTrue(game.getSlot(1).attacking && game.getSlot(0).targeted);
        TestGame.keys(-8);
        assertEquals(1, roster.state);
        // Leaving state 4 clears targeted and leaves the cursor on slot 0 for the next sequence.
        assertFalse(game.getSlot(0).targeted);
        TestGame.keys(53, 53, 53);               // first and second bowler, confirmed
        // currentId is private, so it is read by reflection; load then runs the loading screen to
        // its end.
        assertEquals(112, TestGame.field(game, "currentId"));
        assertTrue(TestGame.load() instanceof Session);
        // The first marked bowler becomes firstCreature and the second secondCreature.
        assertSame(c[0], game.firstCreature);
        assertSame(c[1], game.secondCreature);
        assertEquals(1, game.context);
    }

    @Test
    public void manageTakesABowlerOutThroughThePopup() throws Exception {
        Game game = TestGame.menu();
        Creature[] c = roster(game, true, true, false);
        BattleMenu roster = open(5);
        assertEquals(4, roster.mode);
        TestGame.keys(53, 54);                   // the info pages: details, then results
        // On slot 0, key 53 opens the info page in state 3 and 54 turns it to page index 1.
        assertEquals(3, roster.state);
        assertEquals(1, roster.pageIndex);
        TestGame.keys(-8);
        assertEquals(1, roster.state);
        TestGame.keys(53, 53, -8);               // the popup declined: back on the info page
        assertEquals(3, roster.state);
        // Declining leaves slot 0 untouched and still available.
        assertTrue(game.getSlot(0).available);
        TestGame.keys(53, 53);                   // accepted
        assertNull(game.getSlot(0).creature);
        assertFalse(game.getSlot(0).available);
        TestGame.keys(53);                       // the result popup closes on the list
        assertEquals(1, roster.state);
        // A fresh read of the record store shows the removal saved: slot 0 empty, slot 1 keeping
        // the same bowler name.
        ProfileStore saved = TestGame.saved();
        assertNull(saved.slots[0].creature);
        assertEquals(c[1].name, saved.slots[1].creature.name);
        TestGame.keys(53);                       // the emptied slot opens creation
        assertTrue(TestGame.screen() instanceof OptionsScreen);
        // Creation opens for the slot under the cursor, 0, even though slot 2 is also empty.
        assertEquals(0, game.selectedSlot);
    }

    @Test
    public void lookingIgnoresSelectAndZeroOpensTheInfoPage() throws Exception {
        Game game = TestGame.menu();
        roster(game, true, false, false);
        BattleMenu roster = open(4);
        // Item 4 opens mode 3, where 53 keeps the list in state 1 and key 48 opens the info page.
        assertEquals(3, roster.mode);
        TestGame.keys(53);
        assertEquals(1, roster.state);
        TestGame.keys(48);
        assertEquals(3, roster.state);
        TestGame.keys(-8);
        assertEquals(1, roster.state);
        // From state 1, -8 goes straight back to the main menu.
        TestGame.keys(-8);
        assertTrue(TestGame.screen() instanceof MainMenu);
    }

    @Test
    public void soloModesChooseOneBowlerForTheirScreen() throws Exception {
        // Only the item 1 row, screen 105, expects context 0.
        int[][] cases = { { 1, 105, 0 }, { 2, 100, 1 }, { 3, 102, 1 } };  // menu item, screen, context
        for (int i = 0; i < cases.length; i++) {
            Game game = TestGame.menu();
            Creature[] c = roster(game, true, false, true);
            open(cases[i][0]);
            TestGame.keys(54, 53);               // right skips the empty slot
            assertEquals(cases[i][1], TestGame.field(game, "currentId"));
            // The chosen bowler from slot 2 becomes firstCreature and its index is kept in
            // selectedSlot.
            assertSame(c[2], game.firstCreature);
            assertEquals(2, game.selectedSlot);
            assertEquals(cases[i][2], game.context);
            assertTrue(TestGame.load() instanceof Session);
        }
    }
}
