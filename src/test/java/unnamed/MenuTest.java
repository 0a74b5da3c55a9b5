package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Issue 5: the main menu, back from the screens it opens, and help's scrolling. */
public class MenuTest {

    @Test
    public void opensTheRosterInEachModeAndHelpAndBackReturns() throws Exception {
        Game game = TestGame.menu();
        for (int i = 0; i < 3; i++) {
            game.getSlot(i).setCreature(game.profileStore.create((byte) i, false));
        }
        int[] modes = { 0, 1, 2, 5, 3, 4 };
        for (int i = 0; i < modes.length; i++) {
            TestGame.keys(53);
            BattleMenu roster = (BattleMenu) TestGame.screen();
            assertEquals(modes[i], game.menuMode);
            assertEquals(modes[i], roster.mode);
            assertEquals(1, roster.state);        // the list
            TestGame.keys(-8);
            assertTrue(TestGame.screen() instanceof MainMenu);
            TestGame.keys(56);
        }
        TestGame.keys(53);
        assertTrue(TestGame.load() instanceof ItemListScreen);
        TestGame.keys(-8);
        assertTrue(TestGame.load() instanceof MainMenu);
    }

    @Test
    public void helpScrollsThreeLinesAndStopsAtBothEnds() throws Exception {
        TestGame.menu();
        TestGame.keys(50, 53);                   // up from the first item wraps to help
        ItemListScreen help = (ItemListScreen) TestGame.load();
        TestGame.paint();                        // a drawn page: its rows are known
        assertEquals("1" + Texts.getText(160), help.items2.elementAt(0));
        int last = help.items2.size() - TestGame.field(help, "pageRows");
        assertTrue(last > 6);
        TestGame.keys(56, 56);
        assertEquals(6, TestGame.field(help, "scrollIndex"));
        TestGame.keys(50, 50, 50);
        assertEquals(0, TestGame.field(help, "scrollIndex"));
        for (int i = 0; i <= last / 3; i++) {
            TestGame.keys(56);
        }
        assertEquals(last, TestGame.field(help, "scrollIndex"));  // the last page stays full
        TestGame.keys(50);
        assertEquals(last - 3, TestGame.field(help, "scrollIndex"));
    }
}
