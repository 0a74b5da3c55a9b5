package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsOnTheLanguageScreen() throws Exception {
        TestGame.start();
        TestGame.ticks(40);
        assertTrue(TestGame.screen().getClass().getName(), TestGame.screen() instanceof LanguageScreen);
    }
}
