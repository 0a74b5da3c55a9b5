package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.microedition.rms.RecordStore;

/**
 * The text store: reads a language's texts from its /lang resource (UTF-8, a text a line as
 * "id=text", with \n for a line break) and keeps the chosen language in a record store. Ids 0 and 1
 * are the language's name and code; 2 and 3 its info texts (for the game's own vendor and for
 * others), 4 its hint.
 */
public final class Texts {

    private static final String STORE = "language";
    private static final String[] WORD_LANGUAGES = { "en", "fr", "de", "it", "es", "pt" };

    /** For each language in display order, the index of its word in LanguageScreen's lists. */
    public static int[] languageWordIndex;

    private static Texts instance;
    private static String[] names;

    /**
     * Room for ids 0 to 399; an id of 400 or more ends read, keeping the texts before it.
     */
    private String[] texts = new String[400];
    /**
     * -1 until load runs, so until then table reads every language from its resource.
     */
    private int loaded = -1;

    private Texts() {
        String[] codes = Locales.codes;
        names = new String[codes.length];
        languageWordIndex = new int[codes.length];
        for (int i = 0; i < codes.length; i++) {
            // Each language's whole file is read here only for its name, id 0.
            names[i] = read(LanguageScreen.langResourcePath, i)[0];
        }
        // display order: by name
        String[] sorted = getLanguageNames();
        for (int i = 0; i < sorted.length; i++) {
            // indexOf gives the first match, so two languages of the same name share one code.
            String code = codes[indexOf(sorted[i])];
            for (int w = 0; w < WORD_LANGUAGES.length; w++) {
                // A code not among WORD_LANGUAGES leaves its entry at 0, the index of "en".
                if (WORD_LANGUAGES[w].equals(code)) {
                    languageWordIndex[i] = w;
                }
            }
        }
    }

    public static Texts getInstance() {
        if (instance == null) {
            instance = new Texts();
        }
        return instance;
    }

    /** A text of the loaded language; "" for an id that it does not have. */
    public static String getText(int id) {
        String text = getInstance().texts[id];
        return text == null ? "" : text;
    }

    /** The language index of a language name. */
    public static int indexOf(String name) {
        // names is filled by the constructor, so getInstance must have run first.
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public int getLanguageCount() {
        return names.length;
    }

    /** The language names in display order. */
    public String[] getLanguageNames() {
        String[] sorted = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            int at = i;
            // compareTo orders by character code: capitals before small letters, accented letters
            // after z. Equal names keep their order.
            while (at > 0 && sorted[at - 1].compareTo(names[i]) > 0) {
                sorted[at] = sorted[at - 1];
                at--;
            }
            sorted[at] = names[i];
        }
        return sorted;
    }

    /** Loads language index's texts and saves it as the chosen language. */
    public void load(String path, Object unused, int index) {
        texts = read(path, index);
        loaded = index;
        // The choice is saved even when the resource cannot be opened; the table is then empty.
        Prefs.locale = Locales.codes[index];
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // Written and read back with the platform's default encoding.
            byte[] data = Prefs.locale.getBytes();
            // The store holds a single record, id 1: added on the first save, overwritten after.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            GameCanvas.debugStatus = e.toString();
        }
    }

    public boolean hasSavedLanguage() {
        return getSavedLanguage() >= 0;
    }

    /** The saved language's index, or -1. */
    public int getSavedLanguage() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // An empty store gives a null code, which matches no language, so -1 is returned.
            String code = store.getNumRecords() == 0 ? null : new String(store.getRecord(1));
            store.closeRecordStore();
            for (int i = 0; i < Locales.codes.length; i++) {
                if (Locales.codes[i].equals(code)) {
                    return i;
                }
            }
        } catch (Exception e) {
            GameCanvas.debugStatus = e.toString();
        }
        return -1;
    }

    /** True when the loaded language has the info text for the game's own vendor (true) or others. */
    public boolean hasInfo(boolean ownVendor) {
        // Looks only at the loaded language, while getInfo takes any language.
        return texts[ownVendor ? 2 : 3] != null;
    }

    public String getInfo(int language, boolean ownVendor) {
        return table(language)[ownVendor ? 2 : 3];
    }

    public String getHint(int language) {
        return table(language)[4];
    }

    /** A language's texts: the loaded ones, or read from its resource. */
    private String[] table(int language) {
        // A language other than the loaded one is read again from its file on every call.
        return language == loaded ? texts : read(LanguageScreen.langResourcePath, language);
    }

    private String[] read(String path, int index) {
        String[] table = new String[400];
        StringBuffer line = new StringBuffer();
        try {
            InputStream in = getClass().getResourceAsStream(path + "/" + Locales.codes[index] + ".txt");
            Reader reader = new InputStreamReader(in, "UTF-8");
            int c;
            do {
                c = reader.read();
                // -1 also ends the last line, so a file without a final newline keeps its last
                // text.
                if (c == '\n' || c == -1) {
                    String text = line.toString();
                    int eq = text.indexOf('=');
                    // Lines without '=' or starting with it are skipped; an id that is not a
                    // number throws and ends the read.
                    if (eq > 0) {
                        // Only the first '=' splits, so a text may hold '='. A backslash then n
                        // becomes a line break.
                        table[Integer.parseInt(text.substring(0, eq).trim())] = Screen.replaceAll(text.substring(eq + 1), "\\n", "\n");
                    }
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            } while (c != -1);
            reader.close();
        } catch (Exception e) {
            // Reached also when the resource cannot be opened; the texts read so far stay in the
            // table.
            GameCanvas.debugStatus = e.toString();
        }
        return table;
    }
}
