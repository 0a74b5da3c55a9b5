package unnamed;

/** Time of the game loop's last tick; 0 makes the next tick start the count again. */
public final class TickClock {

    /**
     * Static: one clock shared by the whole game loop.
     */
    public static long lastTick;
}
