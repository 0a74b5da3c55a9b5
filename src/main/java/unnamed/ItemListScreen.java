/*
 * Shows a scrollable page of twelve numbered headings, each followed by its body text, all taken
 * from Texts. refresh can first restore the selected heading from saved state, then calls
 * loadItems. loadItems joins the 24 strings into one text, keeps the headings for matching, wraps
 * the text into lines and scrolls to the selected heading. drawItems paints the lines from
 * scrollIndex down to the bottom margin and recomputes pageRows. canHandleKey uses pageRows to cap
 * scrolling on keys 2 and 8, and key -8 leaves the screen.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class ItemListScreen extends MenuScreen {

    /**
     * Number of wrapped lines moved per press of 2 or 8. It is static, so every instance shares
     * it.
     */
    public static int scrollStep = 3;
    /**
     * Display lines made by wrapping the joined text. They are rebuilt on every loadItems.
     */
    public Vector lines;

    /**
     * The heading string looked up in lines. An empty string means there is nothing to look up.
     */
    public String selectedItem = "";

    public byte selectedHeading = 0;
    /**
     * Strings on the page, alternating heading and body, so even indexes are headings.
     */
    private int textCount = 0x18;
    /**
     * Holds one entry per heading, so it is half of textCount: 0x18 = 24 strings give 12 headings.
     */
    public String[] headings = new String[ textCount / 2 ];

    /**
     * Pixel height of one line in the textAlign font. Set in loadItems and used for row stepping
     * and pageRows.
     */
    public int rowHeight;
    /**
     * Y of the first drawn line. loadItems zeroes it and drawItems sets it to height + 10.
     */
    public int listTop;

    /**
     * The same font/alignment byte goes to wrap and drawLabel, so wrapped widths match what is
     * drawn.
     */
    private byte textAlign = 1;

    /**
     * Seven eighths of the screen width: a width of 240 gives 240 - 30 = 210. Lines are wrapped to
     * this width and centred on centerX.
     */
    private int itemWidth = graphics.width - graphics.width / 8;

    private int headingCount;
    /**
     * Index of the first line drawn. It is changed by findSelectedIndex and the scroll keys.
     */
    private int scrollIndex;
    /**
     * Number of wrapped lines. findSelectedIndex copies it from lines.size().
     */
    private int itemCount;

    /**
     * Lines that fit below listTop. It is zero until drawItems has run once.
     */
    private int pageRows;

    /**
     * When set, key -8 switches straight back to this screen and clears the field, so it is used
     * once.
     */
    public Screen returnScreen;

    public final void refresh () {

        if( this.game.restoring ) {
            // The stored state picks which heading the list opens on; it must stay below 12 to
            // index headings.
            this.selectedHeading = (byte) this.game.getSavedState();
        }
        // Rebuilt every time, so text changes show up on each refresh.
        this.loadItems();
    }

    /**
     * Each even entry is a number from 1 to 12 followed directly by a heading text, and each odd
     * entry is the body after it. The numbers run in order but the text ids do not: headings 10
     * and 11 use ids 180 to 183, and heading 12 uses 178 and 179.
     */
    public final void loadItems () {
        String[] ss = new String[this.textCount];
        String s = "";

        this.setTexts("", "", defaultRightText );
        this.title = Texts.getText( 66 );
        ss[0] = new StringBuffer().append( 1 ).append( Texts.getText( 160 ) ).toString();
        ss[1] = Texts.getText( 161 );
        ss[2] = new StringBuffer().append( 2 ).append( Texts.getText( 162 ) ).toString();
        ss[3] = Texts.getText( 163 );
        ss[4] = new StringBuffer().append( 3 ).append( Texts.getText( 164 ) ).toString();
        ss[5] = Texts.getText( 165 );
        ss[6] = new StringBuffer().append( 4 ).append( Texts.getText( 166 ) ).toString();
        ss[7] = Texts.getText( 167 );
        ss[8] = new StringBuffer().append( 5 ).append( Texts.getText( 168 ) ).toString();
        ss[9] = Texts.getText( 169 );
        ss[10] = new StringBuffer().append( 6 ).append( Texts.getText( 170 ) ).toString();
        ss[11] = Texts.getText( 171 );
        ss[12] = new StringBuffer().append( 7 ).append( Texts.getText( 172 ) ).toString();
        ss[13] = Texts.getText( 173 );
        ss[14] = new StringBuffer().append( 8 ).append( Texts.getText( 174 ) ).toString();
        ss[15] = Texts.getText( 175 );
        ss[16] = new StringBuffer().append( 9 ).append( Texts.getText( 176 ) ).toString();
        ss[17] = Texts.getText( 177 );
        ss[18] = new StringBuffer().append( 10 ).append( Texts.getText( 180 ) ).toString();
        ss[19] = Texts.getText( 181 );
        ss[20] = new StringBuffer().append( 11 ).append( Texts.getText( 182 ) ).toString();
        ss[21] = Texts.getText( 183 );
        ss[22] = new StringBuffer().append( 12 ).append( Texts.getText( 178 ) ).toString();
        String s1 = Texts.getText( 179 );

        // The last body text gets an extra notice only when texts.hasInfo(true). The notice id
        // depends on Screen.otherVendor, and in the second branch each XXX in it becomes
        // MenuScreen.statusText.
        if( Screen.otherVendor ) {

            if( texts.hasInfo( true ) ) {
                String s2 = Texts.getText( 0x150 );
                s1 = new StringBuffer().append( s1 ).append( s2 ).toString();
            }

        } else {

            if( texts.hasInfo( true ) ) {
                String s2 = Texts.getText( 0x155 );
                s1 = new StringBuffer().append( s1 ).append( replaceAll( s2, "XXX", MenuScreen.statusText ) ).toString();
            }
        }
        ss[23] = s1;
        // The entries are concatenated with nothing added between them. Each heading string is
        // also stored in headings so wrapped lines can be compared with it.
        for( int i = 0; i < 0x18; i++ ) {
            s = new StringBuffer().append( s ).append( ss[i] ).toString();

            // even entries are the numbered headings
            if( i % 2 == 0 ) {
                this.headings[i / 2] = ss[i];
            }
        }
        this.rowHeight = TextFont.getFontHeight( this.textAlign );
        this.listTop = 0;
        // The number of headings isHeading compares against.
        this.headingCount = 0xC;
        // Wrapping splits the joined text into display lines; a heading that wraps onto two lines
        // will not match a heading in findSelectedIndex or isHeading.
        this.lines = this.graphics.wrap( s, this.itemWidth, this.textAlign);
        // A selected heading that did not survive wrapping intact leaves the scroll position as it was.
        this.findSelectedIndex();
        // Requests collection of the temporary strings and buffers built above.
        System.gc();
    }

    // scrolls to the wrapped line holding the selected heading
    private void findSelectedIndex () {
        String storedItem;

        // When the heading is empty or not found, scrollIndex keeps its earlier value.
        this.selectedItem = this.headings[this.selectedHeading];
        // itemCount is refreshed before the search, so drawing and scrolling use the new line
        // count even when no heading matches.
        this.itemCount = this.lines.size();

        if( ! this.selectedItem.equals( "" ) ) {
            Enumeration enumeration = this.lines.elements();

            // A linear search in which the first exactly equal line wins.
            for( int index = 0; enumeration.hasMoreElements(); index++ ) {

                if( ( storedItem = (String) enumeration.nextElement() ).equals( this.selectedItem ) ) {
                    this.scrollIndex = index;
                    return;
                }
            }
        }
    }

    /**
     * Lines before scrollIndex are skipped. Each later line is drawn rowHeight lower while its y
     * stays at or above screenHeight - rowHeight - 10. Lines past that point are still looped over
     * but not drawn. Heading lines are drawn at x 5 with style 0; other lines start at the left
     * edge of the centred itemWidth column.
     */
    public final void drawItems ( int width, int height ) {

        this.listTop = height + 10;

        int rowY = 0;
        int rowY2 = this.listTop;

        for( int i = 0 ; i < this.itemCount; i++ ) {

            if( i >= this.scrollIndex ) {
                String item = (String) this.lines.elementAt( i );

                if( rowY2 <= this.screenHeight - this.rowHeight - 10 ) {

                    if( this.isHeading( item ) ) {
                        this.graphics.drawLabel( item, 5, rowY2, (byte) 0 );
                    } else {
                        this.graphics.drawLabel( item, this.graphics.centerX - this.itemWidth / 2, rowY2, this.textAlign );
                    }
                    rowY2 += this.rowHeight;
                }
            }
        }
        // Example: screenHeight 320, listTop 60 and rowHeight 20 give (320 - 60 - 20 - 10) / 20 =
        // 11 rows.
        this.pageRows = ( this.screenHeight - this.listTop - this.rowHeight - 10 ) / rowHeight;
        // The thumb track runs from 2 pixels below listTop to 12 pixels above the screen bottom.
        this.paintScrollbar( ( height + 10 ) + 2, screenHeight - 10 - 2 );
    }

    /**
     * Only the thumb image is drawn, 6 pixels in from the right edge. The travel is the span less
     * the thumb height and 2 pixels, so the thumb stays inside the track at maxScroll.
     */
    private void paintScrollbar(int top, int bottom) {
        int span = bottom - top;
        int thumbWidth = images.scrollThumb.getWidth();
        int trackLength = span - images.scrollThumb.getHeight() - 2;
        int maxScroll = this.itemCount - this.pageRows;
        // Example: trackLength 100, scrollIndex 6, maxScroll 12 puts the thumb 50 pixels below
        // top. When every line fits on one page (maxScroll of zero) the thumb stays at top.
        int thumbY = top + ( maxScroll == 0 ? 0 : trackLength * this.scrollIndex / maxScroll );

        this.graphics.drawImage(images.scrollThumb, (this.graphics.width - 6), thumbY, 20);
    }

    /**
     * Exact string equality against the stored headings, so only whole, unwrapped heading lines
     * count.
     */
    private boolean isHeading(String s) {

        // Only the first headingCount (12) headings are checked, which is every heading.
        for( int index = 0; index < this.headingCount; index++ ) {

            if( this.headings[index].equals( s ) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts the raw key to a game action through the canvas and mapKey, then passes it on. It
     * returns true like canHandleKey.
     */
    public final boolean isActionPressed(int key) {
        return canHandleKey( this.mapKey( App.canvas.getGameAction( key ), key ) );
    }

    public final boolean canHandleKey(int key) {

        // Up only moves when not already at the top, and clamps at 0. For example, scrollIndex 2
        // with step 3 gives -1, which becomes 0.
        if( key == '2' ) {

            if( this.scrollIndex > 0 ) {
                this.scrollIndex -= scrollStep;

                if( this.scrollIndex < 0 ) {
                    this.scrollIndex = 0;
                }
            }

        } else if( key == '8' ) {
            // Down is capped at itemCount - pageRows so the last page stays full. For example, 30
            // lines and 11 rows cap scrollIndex at 19.
            this.scrollIndex += scrollStep;

            if( this.scrollIndex > itemCount - this.pageRows ) {
                this.scrollIndex = itemCount - this.pageRows;
            }
        }
        // Checked apart from the 2/8 chain. Returning to returnScreen also zeroes
        // TickClock.lastTick; otherwise game.back() is used.
        if( key == -8 ) {

            if( this.returnScreen != null ) {
                App.canvas.currentScreen = this.returnScreen;
                this.returnScreen = null;
                TickClock.lastTick = 0L;
            } else {
                this.game.back();
            }
        }

        return true;
    }

}
