package unnamed;

/**
 * A popup over the current screen: a heading, a message and the answer soft keys. A yes/no popup
 * answers 1 on select and 0 on clear; an OK popup answers 0 on either.
 */
public final class MenuLayer {

    private String heading;
    private String message;
    private boolean question;

    /**
     * Opens the popup for owner. yesNo 1 gives Yes/No soft keys, withBack 1 gives Yes/Back, neither
     * gives OK alone.
     */
    public void show(Screen owner, String heading, String message, byte yesNo, byte withBack) {
        this.heading = heading;
        this.message = message;
        // Either flag makes it a question, answered 1 on select.
        question = yesNo + withBack > 0;
        owner.setTexts(Texts.getText(question ? 95 : 153), "", withBack == 1 ? Texts.getText(152) : yesNo == 1 ? Texts.getText(94) : "");
    }

    public void draw(TextFont g) {
        int fh = TextFont.getFontHeight((byte) 1);
        int w = g.width - 20;
        int lines = TextFont.textHeight(message, w - 10, (byte) 1) / fh + (heading == null ? 0 : 1);
        // One spare font height, half above the text and half below: two lines and a heading at fh
        // 14 give h 56.
        int h = (lines + 1) * fh;
        int y = g.centerY - (h >> 1);
        g.drawFramedRect(10, y, w, h, 0xffffff, 0x433126);
        y += fh >> 1;
        if (heading != null) {
            g.drawString(heading, g.centerX, y, (byte) 2, 17);
            y += fh;
        }
        g.drawText(message, g.centerX, y, w - 10, (byte) 1, 17);
    }

    /** 1 for accept, 0 for decline or close, -1 while the popup stays open. */
    public byte handleInput(int key) {
        // 53, the 5 key, accepts a question and closes an OK popup with 0.
        if (key == 53) {
            return (byte) (question ? 1 : 0);
        }
        // -8 is the clear key.
        return (byte) (key == -8 ? 0 : -1);
    }
}
