package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** The bowlers' store: the roster's three slots, ready-made bowlers, and the saved form of both. */
public final class ProfileStore {

    private static final String[] NAMES = { "Alex", "Sam", "Robin", "Max", "Kim", "Jo" };

    public Slot[] slots = { new Slot(), new Slot(), new Slot() };

    private int made;

    /**
     * A ready-made bowler of the given kind, its 5 rating points spent in turn on power, spin and
     * control. A computer bowler is named by text 228.
     */
    public Profile create(byte kind, boolean computer) {
        Profile profile = new Profile();
        // Names cycle, so the seventh bowler made is called Alex again; made is not saved.
        profile.name = computer ? Texts.getText(228) : NAMES[made++ % NAMES.length];
        profile.kind = kind;
        profile.power = 10;
        profile.spin = 9;
        profile.control = 8;
        profile.weight = 3;
        return profile;
    }

    /** Puts a new bowler in the slot it was made for (game.selectedSlot), else in the first empty one. */
    public void add(Profile profile) {
        int at = Game.getInstance().selectedSlot;
        // Starts from selectedSlot; a negative one, or a slot whose available flag is set, moves
        // the search through slots 0, 1, 2 in turn.
        for (int i = 0; at < 0 || slots[at].available; i++) {
            at = i;
        }
        profile.slot = at;
        slots[at].setCreature(profile);
    }

    /**
     * read() must take the fields in this exact order and width; a change here needs the same
     * change there.
     */
    public void write(DataOutputStream out) throws IOException {
        for (int i = 0; i < slots.length; i++) {
            Creature c = slots[i].creature;
            out.writeBoolean(c != null);
            if (c != null) {
                out.writeUTF(c.name);
                out.writeByte(c.kind);
                out.writeByte(c.power);
                out.writeByte(c.spin);
                out.writeByte(c.control);
                // hand, weight and typeIndex are stored as single bytes, so only -128 to 127
                // survive.
                out.writeByte(c.hand);
                out.writeByte(c.weight);
                out.writeByte(c.typeIndex);
                out.writeInt(c.games);
                out.writeInt(c.best);
                out.writeInt(c.totalPins);
                for (int r = 0; r < Creature.RECORDS; r++) {
                    out.writeByte(c.skills[r].type);
                    out.writeUTF(c.skills[r].description);
                }
            }
        }
    }

    /** Fills the slots from saved data; no data leaves them empty. */
    public void read(byte[] data) {
        try {
            // Null data throws at once and leaves every slot as it was.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            for (int i = 0; i < slots.length; i++) {
                Creature c = null;
                if (in.readBoolean()) {
                    c = new Creature();
                    c.name = in.readUTF();
                    c.kind = in.readByte();
                    c.power = in.readByte();
                    c.spin = in.readByte();
                    c.control = in.readByte();
                    c.hand = in.readByte();
                    c.weight = in.readByte();
                    c.typeIndex = in.readByte();
                    c.games = in.readInt();
                    c.best = in.readInt();
                    c.totalPins = in.readInt();
                    for (int r = 0; r < Creature.RECORDS; r++) {
                        c.skills[r].type = in.readByte();
                        c.skills[r].description = in.readUTF();
                    }
                }
                // A slot saved empty is emptied; data that ends early leaves the later slots as
                // they were.
                slots[i].setCreature(c);
            }
        } catch (Exception e) {
            // no saved bowlers
        }
    }
}
