package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Issue 4: each load phase runs to its end, loads its images and releases the previous phase's. */
public class LoadingTest {

    @Test
    public void eachPhaseLoadsItsImagesReleasesTheLastAndGoesOn() throws Exception {
        Game game = TestGame.start();
        Images images = game.images;
        TestGame.ticks(45);
        TestGame.keys(53, -8);                   // English, sound off: the splash
        // The splash needs only phase 2, so no portraits yet.
        assertEquals(2, game.loadedState);
        assertNotNull(images.logo);
        assertNotNull(images.splash);
        assertNull(images.portraits);

        TestGame.keys(53);                       // the menu needs phase 4: ten ticks
        assertEquals(4, game.loadedState);
        // After eight more ticks the loading screen still shows; one more brings the menu.
        TestGame.ticks(8);
        assertTrue(TestGame.screen() instanceof LoadingScreen);
        TestGame.ticks(1);
        assertTrue(TestGame.screen() instanceof MainMenu);
        // One portrait per entry; the last is checked to show the array is filled to its end.
        assertEquals(Metrics.entryCount, images.portraits.length);
        assertNotNull(images.portraits[Metrics.entryCount - 1]);
        assertNotNull(images.bulletIcon);
        // Phase 2's images are released once phase 4 has loaded.
        assertNull(images.logo);
        assertNull(images.splash);
        assertNotNull(images.highlight);         // kept for the whole run

        game.setScreen(100);                     // the play screen needs phase 8
        // Leaving for phase 8 releases the portraits before its load runs.
        assertNull(images.portraits);
        assertTrue(TestGame.load() instanceof Session);
        assertEquals(8, game.loadedState);
        assertNotNull(images.ball);
        assertNotNull(images.swingFrames);
        assertEquals(3, images.barFrames.length);
        // Phase 8 also fills the shared sprite cache, which phase 16 clears.
        assertTrue(SpriteStore.current.cache instanceof SpriteSheet);

        game.setScreen(Game.HELP);               // help needs phase 16
        assertNull(images.ball);
        assertNull(SpriteStore.current.cache);
        assertTrue(TestGame.load() instanceof ItemListScreen);
        assertNotNull(images.scrollThumb);
    }
}
