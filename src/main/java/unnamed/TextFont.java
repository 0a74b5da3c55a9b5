package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing for the screens: wraps the lcdui Graphics of the frame being painted and keeps the three
 * fonts (0 large, 1 small, 2 small bold), whose lcdui styles can be changed.
 */
public final class TextFont {

    /**
     * Fonts 1 and 2 share a size, so they differ only in style.
     */
    private static final int[] SIZES = { Font.SIZE_LARGE, Font.SIZE_SMALL, Font.SIZE_SMALL };
    /**
     * Not final: setFontStyle changes an entry and rebuilds that font.
     */
    private static int[] styles = { Font.STYLE_BOLD, Font.STYLE_PLAIN, Font.STYLE_BOLD };
    private static Font[] fonts = new Font[3];

    static {
        for (int i = 0; i < 3; i++) {
            fonts[i] = Font.getFont(Font.FACE_PROPORTIONAL, styles[i], SIZES[i]);
        }
    }

    /** The Graphics of the frame being painted. */
    public Graphics g;

    public int width;
    public int height;
    public int centerX;
    public int centerY;
    public int bottomY;
    public int clipBottom;
    /** Bottom of the area above the soft key bar. */
    public int contentBottom;

    /** Colour of drawn text: dark after a white clear, white otherwise. */
    private int textColor = 0xffffff;

    /** Lines of the last wrap, drawn by drawMarker. */
    private Vector wrapped = new Vector();

    public TextFont(int width, int height) {
        this.width = width;
        this.height = height;
        // Halved by a shift, so an odd width rounds down: 177 gives 88.
        centerX = width >> 1;
        centerY = height >> 1;
        bottomY = height;
        // Fixed at construction; changing font 0's style later does not move it.
        clipBottom = height - 20 - getFontHeight((byte) 0);
        contentBottom = height - 24;
    }

    public static int getFontHeight(byte font) {
        return fonts[font].getHeight();
    }

    public static int getFontStyle(byte font) {
        return styles[font];
    }

    /**
     * Static, so the change reaches every TextFont and lasts until set again.
     */
    public static void setFontStyle(byte font, int style) {
        styles[font] = style;
        fonts[font] = Font.getFont(Font.FACE_PROPORTIONAL, style, SIZES[font]);
    }

    public static int getStringWidth(byte font, String text) {
        return fonts[font].stringWidth(text);
    }

    /** Height of text wrapped to width. */
    public static int textHeight(String text, int width, byte font) {
        // Blank lines between breaks count; an empty text, or a final break, adds no line.
        return split(text, width, font).size() * getFontHeight(font);
    }

    public static int getIconHeight() {
        return getFontHeight((byte) 1) - 2;
    }

    public static int lineSpacing() {
        return getFontHeight((byte) 1) + 2;
    }

    public int lineHeight() {
        return getFontHeight((byte) 1);
    }

    /** How far text is raised to sit centred on a line. */
    public int textOffset(byte font) {
        return getFontHeight(font) >> 1;
    }

    public void setColor(int color) {
        g.setColor(color);
    }

    public void clear(int color) {
        // Text is black after a white clear and white after any other colour, until the next
        // clear.
        textColor = color == 0xffffff ? 0 : 0xffffff;
        fillRect(0, 0, width, height, color);
    }

    public void fillRect(int x, int y, int w, int h, int color) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    public void drawRect(int x, int y, int w, int h, int color) {
        g.setColor(color);
        // lcdui outlines cover w + 1 by h + 1 pixels, so one less gives an outline exactly w by h.
        g.drawRect(x, y, w - 1, h - 1);
    }

    /** A rectangle filled with fill and outlined with border. */
    public void drawFramedRect(int x, int y, int w, int h, int border, int fill) {
        fillRect(x, y, w, h, fill);
        drawRect(x, y, w, h, border);
    }

    /** Two outlines: outer in the first colour, inner in the second. */
    public void drawFrame(int x, int y, int w, int h, int outer, int inner) {
        drawRect(x, y, w, h, outer);
        drawRect(x + 1, y + 1, w - 2, h - 2, inner);
    }

    /** A bar filled with fill whose upper half is lit with light. */
    public void drawBar(int x, int y, int w, int h, int light, int fill) {
        fillRect(x, y, w, h, fill);
        // Drawn second, so the lit half covers the fill; an odd h leaves the extra row in the fill
        // colour, e.g. h 5 lights 2 rows.
        fillRect(x, y, w, h >> 1, light);
    }

    /** Rows blending from the first colour at the top to the second at the bottom. */
    public void drawGradient(int x, int y, int w, int h, int top, int bottom) {
        // One row per pixel; an h of 0 draws nothing.
        for (int i = 0; i < h; i++) {
            int color = 0;
            // Blends the blue, green and red bytes each on its own; the top byte is not kept.
            for (int shift = 0; shift < 24; shift += 8) {
                int a = top >> shift & 0xff;
                int b = bottom >> shift & 0xff;
                // The bottom colour is never fully reached: top 0x000000, bottom 0x0000ff, h 4
                // gives blue 0, 63, 127, 191.
                color |= (a + (b - a) * i / h) << shift;
            }
            fillRect(x, y + i, w, 1, color);
        }
    }

    public void drawCircle(int x, int y, int w, int h, int fill, int border, boolean filled) {
        if (filled) {
            g.setColor(fill);
            g.fillArc(x, y, w, h, 0, 360);
        }
        g.setColor(border);
        g.drawArc(x, y, w, h, 0, 360);
    }

    public void drawImage(Image image, int x, int y, int anchor) {
        if (image != null) {
            g.drawImage(image, x, y, anchor);
        }
    }

    /** Draws an image, only inside the given clip rectangle. */
    public void drawImageClipped(Image image, int x, int y, int anchor, int clipX, int clipY, int clipW, int clipH) {
        // clipRect only narrows the clip, so the old clip is kept and put back, or later drawing
        // would stay inside the rectangle.
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(clipX, clipY, clipW, clipH);
        drawImage(image, x, y, anchor);
        g.setClip(cx, cy, cw, ch);
    }

    /** Draws the source rectangle (sx, sy, sw, sh) of an image at (x, y). */
    public void drawRegion(Image image, int x, int y, int anchor, int sx, int sy, int sw, int sh) {
        // Nothing is drawn for a null image or a source region of zero or negative size.
        if (image != null && sw > 0 && sh > 0) {
            g.drawRegion(image, sx, sy, sw, sh, 0, x, y, anchor);
        }
    }

    /** Draws text; a vertical-centre anchor centres the text's height on y. */
    public void drawString(String text, int x, int y, byte font, int anchor) {
        // lcdui does not take VCENTER for text, so it becomes TOP with y raised half the font
        // height: height 16 at y 100 draws from 92.
        if ((anchor & Graphics.VCENTER) != 0) {
            anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
            y -= getFontHeight(font) >> 1;
        }
        g.setFont(fonts[font]);
        // Uses the colour chosen by the last clear, not one set by setColor.
        g.setColor(textColor);
        g.drawString(text, x, y, anchor);
    }

    public void drawLabel(String text, int x, int y, byte font) {
        drawString(text, x, y, font, Graphics.LEFT | Graphics.TOP);
    }

    /** Text wrapped to width, a line under the other from y. */
    public void drawText(String text, int x, int y, int width, byte font, int anchor) {
        drawLines(split(text, width, font), x, y, font, anchor);
    }

    /** Text wrapped and centred in the columns x to x + w, not below bottom. */
    public void drawTextBox(String text, int x, int y, int w, int bottom) {
        Vector lines = split(text, w, (byte) 1);
        // Stops before a line that would cross bottom; the rest is dropped. Height 14, y 200,
        // bottom 220 draws one line.
        for (int i = 0; i < lines.size() && y + getFontHeight((byte) 1) <= bottom; i++) {
            drawString((String) lines.elementAt(i), x + (w >> 1), y, (byte) 1, Graphics.HCENTER | Graphics.TOP);
            y += getFontHeight((byte) 1);
        }
    }

    /** A heading centred in the columns x to x + w, in the given font. */
    public void drawTextBlock(String text, int x, int y, int w, byte font) {
        drawString(text, x + (w >> 1), y, font, Graphics.HCENTER | Graphics.TOP);
    }

    public void drawTextLine(String text, int x, int y) {
        drawLabel(text, x, y, (byte) 1);
    }

    public Vector wrap(String text, int width, byte font) {
        // Kept so drawMarker can draw these lines later.
        wrapped = split(text, width, font);
        return wrapped;
    }

    /**
     * Only stores the lines for drawMarker; nothing is drawn.
     */
    public void wrapHint(String text, int width, byte font) {
        wrap(text, width, font);
    }

    /** Draws the lines of the last wrap from y. */
    public void drawMarker(int x, int y, byte font, int anchor) {
        drawLines(wrapped, x, y, font, anchor);
    }

    private void drawLines(Vector lines, int x, int y, byte font, int anchor) {
        for (int i = 0; i < lines.size(); i++) {
            // Lines step by the font height alone, without the 2 extra pixels of lineSpacing.
            drawString((String) lines.elementAt(i), x, y + i * getFontHeight(font), font, anchor);
        }
    }

    /** A value, on a grey bar when selected. */
    public void drawBadge(String text, byte font, byte selectedFont, int x, int y, int anchor, boolean selected) {
        if (selected) {
            // The bar spans 12 pixels each side of x, whatever the anchor, at the selected font's
            // height.
            fillRect(x - 12, y, 24, getFontHeight(selectedFont), 0x404040);
        }
        drawString(text, x, y, selected ? selectedFont : font, anchor);
    }

    /** The line under a value, centred on x, with arrows on the sides a value can still move to. */
    public void drawSlot(int x, int y, int w, int color, boolean selected, boolean left, boolean right) {
        int h = getFontHeight((byte) 1);
        // The 2-pixel line sits right under a small-font line that starts at y.
        fillRect(x - (w >> 1), y + h, w, 2, selected ? color : 0x808080);
        if (selected && left) {
            drawString("<", x - (w >> 1) - 2, y, (byte) 1, Graphics.RIGHT | Graphics.TOP);
        }
        if (selected && right) {
            drawString(">", x + (w >> 1) + 2, y, (byte) 1, Graphics.LEFT | Graphics.TOP);
        }
    }

    /** A bar of a line's height centred on x. */
    public void fillBar(int x, int y, int w, int color, boolean selected) {
        fillRect(x - (w >> 1), y, w, lineSpacing(), selected ? color : 0x404040);
    }

    /** An outline of icon height centred on x. */
    public void drawSelectionBar(int x, int y, int w, int color, boolean centred) {
        // When not centred, x is the left edge.
        drawRect(centred ? x - (w >> 1) : x, y, w, getIconHeight(), color);
    }

    /** Up and down arrows at x, y and w lower, each only when that way is open. */
    public void drawArrows(int x, int y, int w, int color, boolean up, boolean down) {
        g.setColor(color);
        if (up) {
            // Each arrow is 8 wide and 4 tall; the down arrow's tip is w + 4 below y.
            g.fillTriangle(x + 4, y, x, y + 4, x + 8, y + 4);
        }
        if (down) {
            g.fillTriangle(x + 4, y + w + 4, x, y + w, x + 8, y + w);
        }
    }

    /** Splits text at its line breaks and wraps each paragraph to width. */
    private static Vector split(String text, int width, byte font) {
        Vector lines = new Vector();
        int start = 0;
        // Runs once more after a final break, for an empty paragraph that the check below then
        // drops.
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = "";
            String paragraph = text.substring(start, end);
            int from = 0;
            while (from < paragraph.length()) {
                int space = paragraph.indexOf(' ', from);
                String word = paragraph.substring(from, space < 0 ? paragraph.length() : space);
                String next = line.length() == 0 ? word : line + " " + word;
                // A word wider than width on its own still gets a line to itself; words are never
                // broken.
                if (line.length() > 0 && getStringWidth(font, next) > width) {
                    lines.addElement(line);
                    line = word;
                } else {
                    line = next;
                }
                from = space < 0 ? paragraph.length() : space + 1;
            }
            // An empty paragraph is kept only when a break follows it: "a\n\nb" gives "a", "",
            // "b".
            if (line.length() > 0 || end < text.length()) {
                lines.addElement(line);
            }
            start = end + 1;
        }
        return lines;
    }
}
