package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Issue 3: start-up through the language list and the sound prompt to the main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LanguageTest {

    @Test
    public void firstRunChoosesTheSecondLanguageAndTurnsSoundOn() throws Exception {
        Game game = TestGame.start();
        // 45 ticks bring up the language list.
        TestGame.ticks(45);
        LanguageScreen start = (LanguageScreen) TestGame.screen();
        // A fresh start must have no saved language for the list to show.
        assertFalse(Texts.getInstance().hasSavedLanguage());
        assertEquals("language", start.title);
        TestGame.keys(50);                       // up from the first language wraps to the last
        assertEquals("langue", start.title);     // the title in the highlighted language
        TestGame.keys(50, 56);                   // up to English, down to the second one again
        assertEquals("langue", start.title);
        TestGame.keys(53);
        assertEquals("\u00c9quipe", Texts.getText(105));
        // Choosing saves the language at once, before the sound prompt.
        assertEquals(1, Texts.getInstance().getSavedLanguage());
        assertEquals("Son", start.title);        // the sound prompt
        TestGame.keys(53);
        assertTrue(game.isSoundEnabled());
        TestGame.ticks(20);                      // the splash lasts 20 ticks
        assertTrue(TestGame.screen() instanceof LanguageScreen);
        TestGame.ticks(1);
        MainMenu menu = (MainMenu) TestGame.load();
        assertEquals("Menu principal", menu.title);
    }

    @Test
    public void secondRunSkipsTheListToTheSoundPrompt() throws Exception {
        Game game = TestGame.start();
        TestGame.ticks(45);
        Texts.getInstance().load(LanguageScreen.langResourcePath, null, 1); // saved, as by a first run
        game.setScreen(Game.LANGUAGE);
        LanguageScreen start = (LanguageScreen) TestGame.load();
        assertEquals(2, TestGame.field(start, "screenState"));  // the logo
        // 21 ticks still show the logo; the 22nd leaves it.
        TestGame.ticks(21);
        assertEquals(2, TestGame.field(start, "screenState"));
        TestGame.ticks(1);
        assertEquals(5, TestGame.field(start, "screenState"));  // straight to the sound prompt
        assertEquals("Son", start.title);
        // -8 answers no, so sound stays off.
        TestGame.keys(-8);
        assertFalse(game.isSoundEnabled());
        TestGame.keys(54);                       // any key leaves the splash
        MainMenu menu = (MainMenu) TestGame.load();
        assertEquals("Menu principal", menu.title);
    }
}
