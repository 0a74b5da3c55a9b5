package unnamed;

/**
 * Base of every screen: the game's drawing, images and music, the hooks the loop calls, soft key
 * texts, creature panels and key mapping.
 */
public class Screen {

    /** Set when the vendor id is not the game's own. */
    public static boolean otherVendor;
    /** Set when the loaded language carries info texts. */
    public static boolean hasLanguageInfo;

    /**
     * These initializers run before the constructor body, so Game.getInstance() must already hold
     * graphics, images and music whenever any screen is built.
     */
    public TextFont renderer = Game.getInstance().graphics;
    public Images images = Game.getInstance().images;
    public Music music = Game.getInstance().music;
    /**
     * Read once at construction; a later change to renderer.height does not reach screenHeight.
     */
    public int screenHeight = renderer.height;
    public byte titleStyle = 0;

    /** Ticks since the screen's timer was reset. */
    public int ticks;

    // Button text
    public String leftText = null;
    public String centerText = null;
    public String rightText = null;
    // rendering positions
    public int topY;
    /**
     * visible and paused are static, so every screen shares one value of each.
     */
    public static boolean visible;
    public static boolean paused = false;

    public static String defaultLeftText;
    public static String defaultRightText;

    /**
     * Filled by the constructor from game, after the field initializers above have run.
     */
    public Game game;
    public Images resources;
    public TextFont graphics;
    public Texts texts;
    public SwingController controller;

    public Screen() {
        game = Game.getInstance();
        resources = game.images;
        graphics = game.graphics;
        texts = game.texts;
        controller = game.controller;
    }

    public void refresh() {
    }

    public void onHide() {
    }

    /**
     * The base screen reports every key as handled.
     */
    public boolean handleKey(int keyCode) {
        return true;
    }

    public void onClose() {
    }

    /**
     * Returns the top Y of the soft key bar.
     */
    public final int computeTopY(byte font) {
        int top;
        // With the corner image the bar top is screen height minus image height, e.g. 320 - 20 =
        // 300; without it the font height takes the place of the image height.
        if (resources.cornerImage != null) {
            int height = resources.cornerImage.getHeight();
            top = graphics.height - height;
        } else {
            top = (graphics.height - TextFont.getFontHeight(font));
        }
        return top;
    }

    public void drawMenu() {
        drawOptions(false, (byte) 0);
    }

    /**
     * Draws the soft key bar images and the left, center and right texts.
     * Sets topY.
     */
    public final void drawOptions(boolean upDownSymbol) {
        drawOptions(upDownSymbol, (byte) 0);
    }

    /**
     * Both overloads recompute topY first, so the text positions follow the current corner image
     * or font.
     */
    public final void drawOptions(boolean upDownSymbol, byte font) {
        topY = computeTopY(font);
        // This branch reads arrowImage's width, so arrowImage must be set whenever upDownSymbol is
        // true.
        if (upDownSymbol) {
            // The corner image is shifted left by the arrow width so the arrow takes the
            // bottom-right corner itself.
            graphics.drawImage(resources.cornerImage, graphics.width - resources.arrowImage.getWidth(), graphics.height, 40);
            graphics.drawImage(resources.arrowImage, graphics.width, graphics.height, 40);
        } else if (resources.cornerImage != null) {
            graphics.drawImage(resources.cornerImage, graphics.width, graphics.height, 40);
        }

        // Only null texts are skipped; a text set to an empty string is still drawn. All three sit
        // 3 pixels below topY, and the left and right texts sit 3 pixels in from the edges.
        if (leftText != null) {
            graphics.drawLabel(leftText, 3, topY + 3, font);
        }

        if (centerText != null) {
            graphics.drawString(centerText, graphics.centerX, topY + 3, font, 17);
        }

        if (rightText != null) {
            graphics.drawString(rightText, graphics.width - 3, topY + 3, font, 24);
        }
    }

    public final void drawTitleBar() {
        // A 17-pixel bar starting 8 pixels above contentBottom, with one-pixel lines one row
        // inside its top and bottom edges.
        int baseY = graphics.contentBottom - 8;
        graphics.fillRect(0, baseY, graphics.width, 17, 0);
        graphics.fillRect(0, baseY + 1, graphics.width, 1, 16777215);
        graphics.fillRect(0, (baseY + 17) - 2, graphics.width, 1, 16777215);
    }

    public static boolean isSelectKey(int keyCode) {
        // Accepts the '5' number key, the left soft key and code 8, which is also the value of the
        // FIRE game action.
        if (keyCode == 53 || keyCode == Config.leftSoftkey || keyCode == 8) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the right soft key counts as cancel.
     */
    public static boolean isCancelKey(int keyCode) {
        if (keyCode == Config.rightSoftkey) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Turns a game action into the number key that stands for it, then folds every select key to
     * 53 and the cancel key to -8. A code that is none of the five actions keeps mappedKey, so
     * pass the raw key code there. Example: FIRE (8) becomes 53 and UP (1) becomes 50.
     */
    public final int mapKey(int keyCode, int mappedKey) {
        // game actions are mapped to the matching number keys
        if (keyCode == 8) {
            mappedKey = 53;
        } else if (keyCode == 5) {
            mappedKey = 54;
        } else if (keyCode == 2) {
            mappedKey = 52;
        } else if (keyCode == 1) {
            mappedKey = 50;
        } else if (keyCode == 6) {
            mappedKey = 56;
        }
        // The select and cancel folds run on the mapped value, so a raw left or right soft key
        // passed as mappedKey ends as 53 or -8.
        if (isSelectKey(mappedKey)) {
            mappedKey = 53;
        }

        if (isCancelKey(mappedKey)) {
            mappedKey = -8;
        }

        return mappedKey;
    }

    
    /**
     * Sets the center text between the default soft key texts.
     */
    public final void setCenterText(String centerText) {
        // defaultLeftText and defaultRightText must be set first, because setTexts calls equals on
        // each argument and a null one throws.
        setTexts(defaultLeftText, centerText, defaultRightText);
    }

    public final void clearTexts() {
        // These are empty strings, not null, so drawOptions still draws the three texts.
        setTexts("", "", "");
    }

    /**
     * None of the arguments may be null. Each text is stored as an equal string.
     */
    public final void setTexts(String left, String center, String right) {
        if (left.equals("")) {
            this.leftText = "";
        } else {
            this.leftText = "" + left;
        }
        
        if (center.equals("")) {
            this.centerText = "";
        } else {
            this.centerText = center;
        }
        
        if (right.equals("")) {
            this.rightText = "";
        } else {                
            this.rightText = right + "";
        }
    }

    public final void drawImageFramed(int x, int y, int index) {
        // index must be a valid portraits index; the frame follows each portrait's own size.
        int width = resources.portraits[index].getWidth();
        int height = resources.portraits[index].getHeight();
        // The frame starts 2 pixels outside the image. For example, a 32x32 portrait at (10,10)
        // gets a 35x35 frame at (8,8).
        graphics.drawFramedRect(x - 2, y - 2, width + 3, height + 3, 16777215, 4403494);
        graphics.drawImage(resources.portraits[index], x, y, 20);
    }

    public final int drawInfoRow(int x, int y, short index, String id, long value, boolean showStats) {
        // x is moved back 3 pixels and the portrait is drawn at x + 3, so the portrait keeps the
        // given x while the columns are placed from the shifted x.
        x -= 3;
        // Example with x = 10: x becomes 7, labels start at 44 and values end at 159, or at the
        // screen edge if that is nearer.
        int row1 = x + 37;
        // Values are right-aligned at x1, 115 pixels right of the label column, but never beyond
        // the screen edge.
        int x1 = row1 + 115;
        if (graphics.width < x1) {
            x1 = graphics.width;
        }
        this.drawImageFramed(x + 3, y - 10, index);
        graphics.drawLabel(Texts.getText(116), row1, y - 15, (byte) 1);
        // The id gets the width between x1 and the end of the label plus 5 pixels.
        id = Config.truncate(graphics, (byte) 1, id, x1 - (row1 + 5 + TextFont.getStringWidth((byte) 1, Texts.getText(116))));
        graphics.drawString(id, x1, y - 15, (byte) 1, 24);
        if (showStats) {
            graphics.drawLabel(Texts.getText(127), row1, y += 5, (byte) 1);
            graphics.drawString("" + value, x1, y, (byte) 1, 24);
        } else {
            y += 5;
        }
        // Both branches advance y by 10 in total, so the next row's position does not depend on
        // showStats.
        return (y += 5);
    }

    /**
     * Draws a bordered panel for one creature and returns its height, 53 in portrait and 60 in
     * landscape, whatever drawCreature is.
     */
    public final int drawUnitPanel(int y, Creature creature, boolean drawCreature, int number, boolean drawSlotIndex) {
        // A null creature draws nothing and reports zero height, so a caller stacking panels adds
        // no space for it.
        if (creature == null) {
            return 0;
        }
        // Landscape panels are 7 pixels taller to fit the three extra stat rows drawn below.
        int height = 53;
        if (!Config.portrait) {
            height += 7;
        }
        int width = graphics.width - 4;
        // The panel is centered, with 2 pixels free on each side.
        int x = graphics.centerX - width / 2;
        String text = "";

        graphics.drawRect(x, y, width, height, 16777215);
        int left = x + 6;
        y += 6;
        this.drawImageFramed(left, y, creature.kind);
        // Centered 14 pixels right of the portrait's left edge and 36 below its top, under a
        // 32-pixel portrait.
        graphics.drawString(number + Texts.getText(349), left + 14, y + 36, (byte) 1, 17);

        if (drawSlotIndex) {  // Background of number
         
            int circleSize = TextFont.getFontHeight((byte) 2) - 2;
            // Every kind's circle is placed from the first portrait's width, so all portraits are
            // expected to share that width.
            int imageWidth = resources.portraits[0].getWidth();     
            //Draw the circle
            graphics.drawCircle(left + imageWidth - (circleSize >> 1), y - (circleSize >> 1), circleSize, circleSize, 16775798, 2397371, true);
            //Draw the number of unit
            graphics.drawString(Texts.getText(349), left + imageWidth, y + 1, (byte) 2, 3);	 
        }

        // 32 is the portrait width taken here, followed by a 6-pixel gap before the text column.
        left += 32 + 6;
        y -= TextFont.getFontHeight((byte) 2) >> 1; // center text vertically
        String str = Config.truncate(graphics, (byte) 2, creature.name, 64);
        graphics.drawString(str, left, y, (byte) 2, 20);
        int right = graphics.width - 6;
        // When drawCreature is false, text stays empty, so the type and amount rows show ballWeights
        // only.
        if (drawCreature) {
            text = Texts.getText(130 + creature.typeIndex);
        }
        if (Config.portrait) {
            graphics.drawString(text, left, y += 10, (byte) 2, 20);
        } else {
            graphics.drawString(text, right, y, (byte) 2, 24);
        }
        y += 10;
        if (drawCreature) {
            text = "" + creature.getAverage();
        }
        drawLabelRow(Texts.getText(127), text, left, y, right, (byte) 2);
        if (drawCreature) {
            if (!Config.portrait) {
                y += 10;
                drawLabelRow(Texts.getText(107), "" + creature.power, left, y, right, (byte) 2);
                y += 10;
                drawLabelRow(Texts.getText(108), "" + creature.spin, left, y, right, (byte) 2);
                y += 10;
                drawLabelRow(Texts.getText(109), "" + creature.control, left, y, right, (byte) 2);
            }
            y += 10;
            // Text 134 + hand must be non-empty for substring(0, 1), and weight must be a valid
            // ballWeights index.
            text = Texts.getText(134 + creature.hand).substring(0, 1) + "/" + Game.getInstance().ballWeights[creature.weight];
            drawLabelRow(Texts.getText(151), text, left, y, right, (byte) 2);
        }

        return height;
    }

    public final void drawLabelRow(String label, String value, int labelX, int y, int right, byte font) {
        graphics.drawLabel(label, labelX, y, font);         //  draw label left aligned
        graphics.drawString(value, right, y, font, 24);  // draw value right aligned
    }

    /** Runs once a tick. */
    public void updateState() {
        // Subclasses that override this must call it to keep ticks counting, as Session does.
        ticks++;
    }

    /** Paints the screen. */
    public void update() {
    }

    public boolean isActionPressed(int keyCode) {
        return true;
    }

    public void keyReleased(int keyCode) {
    }

    public void resetTimer() {
        ticks = 0;
    }

    /** Starts the screen over: its timer and a full redraw. */
    public void resetScreen() {
        resetTimer();
        Config.redrawBackground = true;
    }

    /** Draws a bowler kind's portrait at (x, y), framed if asked; returns y. */
    public int drawIcon(int x, int y, short index, byte set, int frame, boolean framed) {
        // For a 32x32 portrait this is the frame drawImageFramed draws: 35x35, starting 2 pixels
        // out, with the same colors (0xffffff is 16777215, 0x433126 is 4403494).
        if (framed) {
            renderer.drawFramedRect(x - 2, y - 2, 35, 35, 0xffffff, 0x433126);
        }
        renderer.drawImage(images.portraits[index], x, y, 20);
        return y;
    }

    /** Draws a kind's portrait as a tile of the kind grid. */
    public void drawTile(int x, int y, int tile) {
        renderer.drawImage(images.portraits[tile], x + 13, y + 15, 3);
    }
    /**
     * Replaces each occurrence of 'pattern' within the 'original' string with the 'replacement' string.
     */
    public static String replaceAll(String original, String pattern, String replacement) {
        String leftpart, rightpart;
        int i, from = 0;
        // Each pass searches on after the replacement just put in, so that text is not scanned
        // again; an empty pattern replaces nothing. Example: ("a-b-c", "-", "+") gives "a+b+c".
        while (pattern.length() > 0 && (i = original.indexOf(pattern, from)) >= 0) {
            leftpart = original.substring(0, i);
            rightpart = original.substring(i + pattern.length());
            original = leftpart + replacement + rightpart;
            from = i + replacement.length();
        }
        return original;
    }
}
