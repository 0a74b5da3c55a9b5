package unnamed;

/** The player's language choice, as a language code. */
public final class Prefs {

    /**
     * Null until a language is chosen.
     */
    public static String locale;
}
