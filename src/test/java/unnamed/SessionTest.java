/*
 * Plays bowling through the session screens and checks the score card kept by Shot. The play
 * helper builds one roster bowler, sets it as both first and second creature, picks the context
 * from the screen id and loads that screen. It keeps the game's SwingController in c so later
 * steps can read or overwrite aim, angle and release. A throw confirms each phase with key 53 and
 * ticks after every key. The card tests build Shot objects directly and need no running game.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SessionTest {

    /**
     * Set by play, so it is only meaningful after a play call.
     */
    private SwingController c;

    /** Starts play screen id for a roster bowler whose control leaves the sweeps at full pace. */
    private Session play(int id) throws Exception {
        Game game = TestGame.menu();
        Creature bowler = game.profileStore.create((byte) 0, false);
        bowler.control = 0;
        game.getSlot(0).setCreature(bowler);
        game.firstCreature = game.secondCreature = bowler;
        // Screen 105 runs with context 0 and any other id with 1, matching what the roster sets
        // for its solo modes.
        game.setContext(id == 105 ? 0 : 1);
        game.setScreen(id);
        TestGame.load();
        TestGame.ticks(1);
        // c is read only after the screen has loaded and ticked once.
        c = game.controller;
        return Session.current();
    }

    /** A key, then a tick for the phase it asked for to start. */
    private static void press(int key) {
        TestGame.keys(key);
        TestGame.ticks(1);
    }

    /** Confirms aim, angle and power, then releases straight with the given aim and release steps and lets the ball roll. */
    private void bowl(int aim, int release) {
        press(53);
        press(53);
        press(53);
        // The three confirms only advance the phases; the swept values are then overwritten so the
        // release uses exactly these numbers, whatever the sweep timing.
        c.offsetX = aim;
        c.angle = 0;
        c.offsetY = release;
        TestGame.keys(53);
        // 100 ticks give the ball time to finish rolling before its pins are checked.
        TestGame.ticks(100);
    }

    @Test
    public void throwPhasesFollowTheKeys() throws Exception {
        play(105);
        press(54);
        // One 54 press leaves offsetX at 1.
        assertEquals(1, c.offsetX);
        press(53);
        TestGame.ticks(3);
        // After a confirm the angle sweeps, so three ticks move it off 0, and the next confirm
        // freezes it.
        assertNotEquals(0, c.angle);
        press(53);
        int angle = c.angle;
        TestGame.ticks(3);
        assertEquals(angle, c.angle);
        press(53);
        TestGame.ticks(3);
        press(53);
        int release = c.offsetY;
        TestGame.ticks(3);
        assertEquals(release, c.offsetY);
        // The frozen release offset stays put while the ball travels, and its trail is by now
        // above Metrics.bottomEdge.
        assertTrue(Trajectory.trail.y < Metrics.bottomEdge);
    }

    @Test
    public void ballDownTheMiddleKnocksPinsDown() throws Exception {
        Shot shot = play(105).shots[0];
        bowl(0, 0);
        // valueAt(0, 0) is the first ball of the first frame.
        assertTrue(shot.valueAt(0, 0) > 0);
    }

    @Test
    public void wideBallEndsInTheGutter() throws Exception {
        Shot shot = play(105).shots[0];
        bowl(-6, 6);
        // A wide throw leaves the trail in a non-zero phase and knocks down no pins.
        assertNotEquals(0, Trajectory.trail.phase);
        assertEquals(0, shot.valueAt(0, 0));
    }

    @Test
    public void computerThrowCompletesWithNoKey() throws Exception {
        // shots[1] is the computer's card; the player bowls twice, with a press between, before
        // the computer's turn.
        Shot computer = play(100).shots[1];
        bowl(-6, 6);
        press(53);
        bowl(-6, 6);
        TestGame.ticks(150);
        // valueAt gives -1 for a ball not thrown, so any value from 0 shows the computer's ball
        // was scored with no key pressed.
        assertTrue(computer.valueAt(0, 0) >= 0);
    }

    /** A score card with the given balls thrown. */
    private static Shot card(int... balls) {
        Shot shot = new Shot(new Creature());
        for (int i = 0; i < balls.length; i++) {
            shot.add(balls[i]);
        }
        return shot;
    }

    @Test
    public void strikeCountsTheNextTwoBalls() {
        // A strike's total stays -1 until both following balls are known; with 10, 3, 4 it is 10 +
        // 3 + 4 = 17, and frame 2 adds 7 for a running 24.
        assertEquals(-1, card(10, 3).entryAt(0));
        Shot shot = card(10, 3, 4);
        // A strike frame has no second ball, so its value is -1.
        assertEquals(-1, shot.valueAt(0, 1));
        assertEquals(17, shot.entryAt(0));
        assertEquals(24, shot.entryAt(1));
    }

    @Test
    public void spareCountsTheNextBall() {
        Shot shot = card(6, 4, 5);
        // 6 + 4 is a spare, so frame 1 totals 10 + 5 = 15, while frame 2, with one ball, has no
        // total yet.
        assertEquals(15, shot.entryAt(0));
        assertEquals(-1, shot.entryAt(1));
        assertEquals(5, shot.valueAt(1, 0));
    }

    @Test
    public void tenthFrameGivesAThirdBallAfterAStrikeOrASpare() {
        // Twelve strikes fill the tenth frame with two bonus balls and total 300.
        assertEquals(300, card(10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10).entryAt(9));
        Shot spare = card(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 5);
        // After 5, 5 in the tenth frame only nine totals exist until the third ball; adding 7
        // gives 10 + 7 = 17.
        assertEquals(9, spare.entryCount);
        spare.add(7);
        assertEquals(10, spare.entryCount);
        assertEquals(17, spare.entryAt(9));
        // An open tenth frame, 3 then 4, completes the card at once with no third ball.
        assertEquals(10, card(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 4).entryCount);
    }
}
