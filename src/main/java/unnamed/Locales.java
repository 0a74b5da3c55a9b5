package unnamed;

/** The codes of the languages that the game ships, one /lang/CODE.txt resource each. */
public final class Locales {

    /**
     * Every code listed needs its /lang/CODE.txt resource present.
     */
    public static String[] codes = { "en", "fr" };
}
