package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Stack;

import javax.microedition.rms.RecordStore;

/**
 * The game's state: its screens and the way back through them, the load phase each screen needs,
 * the roster, the bowlers chosen to play and the saved settings.
 */
public final class Game {

    public static final int LOADING = 1;
    public static final int LANGUAGE = 2;
    public static final int MAIN_MENU = 3;
    public static final int HELP = 4;
    public static final int ROSTER = 110;

    /** Saved records: the bowlers, and the settings. */
    public static final int BOWLERS = 1;
    public static final int SETTINGS = 2;

    private static Game instance;
    private static Random random = new Random();

    public TextFont graphics;
    public Images images = new Images();
    public Music music = new Music();
    public MenuLayer menuLayer = new MenuLayer();
    public Texts texts = Texts.getInstance();
    public SwingController controller;
    public ProfileStore profileStore = new ProfileStore();
    /** The roster's slots, brought up to date when the roster opens. */
    public Slot[] slots = profileStore.slots;

    /** Ball weights, picked by a bowler's weight. */
    public String[] ballWeights = { "10", "11", "12", "13", "14", "15", "16" };
    public TextItem[] textItems = new TextItem[MainMenu.ITEMS.length];
    public int layout;

    public int menuMode;
    public int menuState;
    /**
     * -1 while no slot is chosen; ProfileStore.add then searches from slot 0.
     */
    public byte selectedSlot = -1;
    public Creature firstCreature;
    public Creature secondCreature;
    /** 0: one bowler alone; 1: the chosen bowler has an opponent. */
    public int context;

    public int nextLoadState;
    public int loadedState;

    public boolean restoring;
    private int savedState;
    /** The save slot: the record store that save() writes. */
    public int slot;

    private boolean soundEnabled;
    private int currentId;
    private Stack history = new Stack();
    private Hashtable screens = new Hashtable();

    private Game() {
        // App.canvas must exist before the first getInstance(), as its size sets the text font and
        // the layout.
        graphics = new TextFont(App.canvas.width, App.canvas.height);
        Config.init(graphics.width, graphics.height);
    }

    public static Game getInstance() {
        if (instance == null) {
            instance = new Game();
        }
        return instance;
    }

    /** Shows the first screen: the language screen after the core load. */
    public void start() {
        show(LANGUAGE);
    }

    /** Core set-up, run by the first load phase. */
    public void setup() {
        controller = new SwingController();
        profileStore.read(readRecord(BOWLERS));
        byte[] settings = readRecord(SETTINGS);
        // A missing or unreadable record leaves sound off; a stored byte 1 turns it on.
        soundEnabled = settings != null && settings[0] == 1;
    }

    /** Shows a screen, remembering the one it leaves for back(); the main menu starts the way back anew. */
    public void setScreen(int id) {
        // Screens below MAIN_MENU (loading, language) are never pushed, so back() cannot return to
        // them.
        if (id == MAIN_MENU) {
            history.removeAllElements();
        } else if (currentId >= MAIN_MENU) {
            history.push(new Integer(currentId));
        }
        show(id);
    }

    /** Returns to the screen that the current one was opened from. */
    public void back() {
        // With nothing to go back to, this falls to the main menu; going back pushes nothing.
        show(history.empty() ? MAIN_MENU : ((Integer) history.pop()).intValue());
    }

    /** Shows the screen that waited for the load. */
    public void finishLoading() {
        // currentId still holds the screen whose load phase was requested in show().
        display(screen(currentId));
    }

    private void show(int id) {
        currentId = id;
        int phase = loadPhase(id);
        // A screen whose phase is not the loaded one is preceded by the loading screen, which is
        // told the phase through nextLoadState.
        if (phase != loadedState) {
            nextLoadState = phase;
            display(screen(LOADING));
        } else {
            display(screen(id));
        }
    }

    private void display(Screen screen) {
        screen.refresh();
        App.canvas.currentScreen = screen;
    }

    /** The load phase whose resources a screen draws with. */
    static int loadPhase(int id) {
        // Phases are single bits (2, 4, 8, 16); screens 100, 102, 105 and 112 draw with the throw
        // sprites of phase 8.
        switch (id) {
        case LOADING:
        case LANGUAGE:
            return 2;
        case HELP:
            return 16;
        case 100:
        case 102:
        case 105:
        case 112:
            return 8;
        default:
            return 4;
        }
    }

    /**
     * Each screen is made once per id and kept, so it keeps its state between visits; unknown ids
     * become Session screens.
     */
    private Screen screen(int id) {
        Integer key = new Integer(id);
        Screen screen = (Screen) screens.get(key);
        if (screen == null) {
            switch (id) {
            case LOADING:
                screen = new LoadingScreen();
                break;
            case LANGUAGE:
                screen = new LanguageScreen();
                break;
            case MAIN_MENU:
                screen = new MainMenu();
                break;
            case HELP:
                screen = new ItemListScreen();
                break;
            case ROSTER:
                screen = new BattleMenu();
                break;
            case 111:
                screen = new OptionsScreen();
                break;
            default:
                screen = new Session(id);
                break;
            }
            screens.put(key, screen);
        }
        return screen;
    }

    public int getUnitCount() {
        return profileStore.slots.length;
    }

    public Slot getSlot(int index) {
        return profileStore.slots[index];
    }

    public ProfileStore getProfiles() {
        return profileStore;
    }

    /** Chooses the bowler who bowls first (0) or second (1). */
    public void selectCreature(byte which, Creature creature) {
        if (which == 0) {
            firstCreature = creature;
        } else {
            secondCreature = creature;
        }
    }

    public void setContext(int context) {
        this.context = context;
    }

    public int getSavedState() {
        return savedState;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
        // Settings are saved at once, to the current save slot.
        save(slot, SETTINGS);
    }

    /** Writes a record (BOWLERS or SETTINGS) of save slot saveSlot. */
    public void save(int saveSlot, int record) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (record == BOWLERS) {
                profileStore.write(new DataOutputStream(bytes));
            } else {
                bytes.write(soundEnabled ? 1 : 0);
            }
            byte[] data = bytes.toByteArray();
            // There is one record store per save slot, made when missing.
            RecordStore store = RecordStore.openRecordStore("save" + saveSlot, true);
            // Record IDs start at 1 and setRecord needs an existing one, so empty records are
            // added up to the wanted ID.
            while (store.getNextRecordID() <= record) {
                store.addRecord(null, 0, 0);
            }
            store.setRecord(record, data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
            // A failed save is only shown in debugStatus; the game goes on.
            GameCanvas.debugStatus = e.toString();
        }
    }

    private byte[] readRecord(int record) {
        try {
            RecordStore store = RecordStore.openRecordStore("save" + slot, true);
            // A record ID below getNextRecordID exists; a store too short for it reads as null, as
            // does any storage error.
            byte[] data = store.getNextRecordID() > record ? store.getRecord(record) : null;
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /** The pins standing: all ten for a full rack, else none. */
    public static short getDefaultShotCode(boolean full) {
        return full ? (short) 0x3ff : 0;
    }

    /** True when the MIDlet's properties set the power bar's speed. */
    public static boolean isSpeedBoosted() {
        return ((App) App.getMidlet()).getAppProperty("POWER_MOV_SPEED") != null;
    }

    /** A random number, never negative. */
    public static int nextRandom() {
        // The unsigned shift clears the sign bit, giving 0 to 2147483647.
        return random.nextInt() >>> 1;
    }
}
