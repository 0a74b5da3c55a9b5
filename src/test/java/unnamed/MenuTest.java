/*
 * Drives the game with TestGame key presses (53 selects, 56 moves down, 50 moves up, -8 goes back)
 * and checks the main menu and help. The tests check that each menu item opens the roster in its
 * mode, that help scrolls in steps of three and stops at both ends, and that help lays out its
 * lines in edge cases. They share the Texts singleton, so the test that edits its text array
 * restores it before finishing.
 */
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
            // Fills the first three slots so that each roster opened below has bowlers in it.
            game.getSlot(i).setCreature(game.profileStore.create((byte) i, false));
        }
        // The expected mode for each menu item, in the order reached by pressing down once after
        // each return.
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
        // Down from the sixth roster item lands on help.
        TestGame.keys(53);
        assertTrue(TestGame.load() instanceof ItemListScreen);
        TestGame.keys(-8);
        assertTrue(TestGame.load() instanceof MainMenu);
    }

    @Test
    public void helpScrollsThreeLinesAndStopsAtBothEnds() throws Exception {
        ItemListScreen help = help();
        assertEquals("1" + Texts.getText(160), help.lines.elementAt(0));
        // The largest scroll index keeps a full page: line count minus the rows on a page.
        int last = help.lines.size() - TestGame.field(help, "pageRows");
        assertTrue(last > 6);
        TestGame.keys(56, 56);
        assertEquals(6, TestGame.field(help, "scrollIndex"));
        // Three presses up from 6 would reach -3, so this checks the clamp at 0.
        TestGame.keys(50, 50, 50);
        assertEquals(0, TestGame.field(help, "scrollIndex"));
        // last / 3 + 1 presses overshoot. For example, last 10 takes four presses, which would
        // reach 12 without the clamp.
        for (int i = 0; i <= last / 3; i++) {
            TestGame.keys(56);
        }
        assertEquals(last, TestGame.field(help, "scrollIndex"));  // the last page stays full
        TestGame.keys(50);
        assertEquals(last - 3, TestGame.field(help, "scrollIndex"));
    }

    @Test
    public void helpDrawsItsLinesWhenTheFirstHeadingWrapsAndWhenTheyFitOnePage() throws Exception {
        String[] texts = texts();
        // Keeps a copy so that the finally block restores the shared array for later tests.
        String[] saved = (String[]) texts.clone();
        try {
            texts[160] = ". The game of ten pins: ten frames, two balls a frame";
            ItemListScreen help = help();
            assertEquals(help.lines.size(), TestGame.field(help, "itemCount"));
            int rows = TestGame.field(help, "pageRows");
            for (int id = 160; id <= 183; id++) {
                texts[id] = "";
            }
            StringBuffer body = new StringBuffer();
            // Each newline in text 161 adds one line, so the help text fills exactly one page.
            for (int n = help().lines.size(); n < rows; n++) {
                body.append('\n');
            }
            texts[161] = body.toString();
            help = help();                        // drawn with every line on its one page
            assertEquals(rows, help.lines.size());
            assertEquals(0, TestGame.field(help, "scrollIndex"));
        } finally {
            System.arraycopy(saved, 0, texts, 0, saved.length);
        }
    }

    @Test(timeout = 10000)
    public void helpTextReplacementMayHoldItsPattern() {
        // The replacement contains the pattern, and the timeout catches a loop that rescans its
        // own output.
        assertEquals("a--b", Screen.replaceAll("a-b", "-", "--"));
    }

    /** Help, opened from the main menu and drawn once: its rows are known. */
    private static ItemListScreen help() throws Exception {
        TestGame.menu();
        TestGame.keys(50, 53);                   // up from the first item wraps to help
        ItemListScreen help = (ItemListScreen) TestGame.load();
        TestGame.paint();
        return help;
    }

    private static String[] texts() throws Exception {
        TestGame.start();
        // Reflection reaches the private array that getText reads from.
        java.lang.reflect.Field f = Texts.class.getDeclaredField("texts");
        f.setAccessible(true);
        return (String[]) f.get(Texts.getInstance());
    }
}
