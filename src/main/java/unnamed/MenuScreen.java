/*
 * Base for the menu screens: a titled vertical list of text ids in items, with one row highlighted
 * by selectedIndex, plus shared drawing for the header, rows, soft keys and a detail panel for a
 * Creature. Subclasses set items and title and override canHandleKey. isActionPressed maps the raw
 * key and hands the result to canHandleKey, and handleKeyMove moves the selection with
 * wrap-around. update draws the header, items and soft keys, and restarts the looping music after
 * a fixed time.
 */
package unnamed;

public class MenuScreen extends Screen {

	public final int columnWidth;
	
	public String title = "";
	
	public int selectedIndex;
	
	/**
	 * Text ids of the rows, passed to Texts.getText when drawn.
	 */
	public int items[];
	
	/**
	 * Vertical offset of the focused row; drawItem moves it one pixel toward zero on each draw.
	 */
	private int scrollOffset = 0;
	
	public int margin;
	
	public int menuWidth;
	
	public MenuLayer parent;
	
	/** Set when the screen is at least 240 pixels wide. */
	public static boolean isLargeScreen = false;
	
	/**
	 * Static and shared by all menu screens; LanguageScreen fills it after loading a language.
	 */
	public static String statusText = "";
	
	public static String hintText = "";
	
	public static boolean hasPrimaryLang = false;
	
	public static boolean hasSecondaryLang = false;
	
	public MenuScreen(){
		// The flag is static and is only set here, never cleared.
		if( renderer.width >= 240)
			isLargeScreen = true;
		columnWidth = renderer.width / 5;
		margin = 10;
		menuWidth = renderer.width - (margin * 2);
		parent = super.game.menuLayer;
	}
	
	public boolean isActionPressed(int keyCode){
		int action = mapKey(App.canvas.getGameAction(keyCode), keyCode);	//key action
		return canHandleKey(action);
	}
	
	/**
	 * basic input handler that is called by isActionPressed
	 */
	public boolean canHandleKey(int keyCode){
		return true;
	}
	
	public final int wrapSelection(int raw){
		return selectInRange(raw, 0, (items.length - 1));
	}
	
	public final int selectInRange(int raw, int min, int max){
		return handleKeyMove(raw, min, max, true);
	}
	
	/**
	 * Moves selectedIndex for two key values and returns raw unchanged so callers can still act on
	 * it: 56 steps forward and wraps past max to min, 50 steps back and wraps below min to max.
	 * With max 3, 56 from index 3 gives 0.
	 */
	public final int handleKeyMove(int raw, int min, int max, boolean resetScroll){
	    switch(raw){
	    case 56:
	        if(++selectedIndex > max)
	        	selectedIndex = min;
	        if(resetScroll)
	        	scrollOffset = 0;
	        break;
	    case 50:
	        if(--selectedIndex < min)
	        	selectedIndex = max;
	        if(resetScroll)
	        	scrollOffset = 0;
	        break;
	    }
	    return raw;
	}
	
	public void update(){
		// The background is redrawn only when Config.redrawBackground is set, and the flag is
		// cleared after this frame.
		if( Config.redrawBackground ){
			drawBackground();
		}
		
		int y = drawHeader();
		drawItems(0, y);
		
		drawMenu();//draws the softkeys
		Config.redrawBackground = false;
		
		// With sound on, the track restarts once more than 142000 ms have passed since startTime;
		// a negative startTime turns the restart off.
		if( super.game.isSoundEnabled() ){
			if( music.startTime < 0 || (System.currentTimeMillis() - music.startTime) <= 142000 )
				return;
			music.stop();
			music.play(0, true);
		}
	}
	
	/**
	 * Stamps the start time from which update measures the 142000 ms music interval.
	 */
	public final void resetTimer(){
		super.resetTimer();
		music.startTime = System.currentTimeMillis();
	}
	
	public final void drawBackground(){
		renderer.clear(0);
		if( images.background != null )
			renderer.drawImage(images.background, renderer.centerX, renderer.centerY, 3);
	}
	
	public int drawHeader(){
		int y = Config.headerY;
		int textY = y;
		// A small header uses font 1 and moves the title 6 pixels up; in either case the 2-pixel
		// line sits just above headerY.
		if( Config.smallHeader )
			textY -= 6;
		renderer.drawString(title, 4, textY, (Config.smallHeader)? (byte)1 : (byte)0, 36);
		renderer.fillRect(0, y - 1, renderer.width, 2, 0xe9025e);
		
		return y;
	}
	
	public void drawItems(int i, int startY){
		// Rows are centred vertically, then shifted half a highlight down so y marks a row's
		// centre: height 320, spacing 25 and 4 items give 110 + 10 = 120 for the first row.
		int y = (renderer.height  - (Config.itemSpacing * items.length )) >> 1;
		y += images.highlight.getHeight() >> 1;
		int x = images.highlight.getWidth() - Config.highlightHeight;
		for(int index = 0; index < items.length; index++){
			drawItem(Texts.getText(items[index]), x, y, (index == selectedIndex), 24, (byte)0, false);
			y += Config.itemSpacing;
		}
	}
	
	public final void drawItem( String item, int x, int y, boolean focused, int anchor, byte borderStyle, boolean withIcon ){
		if( focused ){	
			if(scrollOffset > 0){
				scrollOffset--;
				if(scrollOffset <= 0)
					scrollOffset = 0;
			}
			if(scrollOffset < 0){
				scrollOffset++;
				if(scrollOffset >= 0)
					scrollOffset = 0;
			}
			
			if( Config.useHighlightImage ){
				renderer.drawImage(images.highlight, 0, y + scrollOffset - (images.highlight.getHeight() >> 1), 20);
				if( withIcon )
					renderer.drawImage(images.marker, 5, y, 6);
			}else{
				// Without the highlight image, a gradient bar 11 pixels tall is drawn from 6
				// pixels above the row centre, grey when an icon is requested and yellow
				// otherwise.
				int barY = y + scrollOffset;
				if( withIcon ){
					renderer.drawGradient(0, barY - 1 - 5, renderer.width, 11, 0x909090, 0xffffff);
				}else{
					renderer.drawGradient(0, barY - 1 - 5, renderer.width, 11, 0xfff976, 0xffffff);
				}
			}
			// The text is raised by the style's offset so it sits on the same row centre used for
			// the highlight.
			y -= renderer.textOffset(borderStyle);  
			renderer.drawString(item, x, y + scrollOffset, borderStyle, anchor);
		}else{
			y -= renderer.textOffset(borderStyle);
			renderer.drawString(item, x, y, borderStyle, anchor);
		}
	}
	
	/**
	 * helper function for drawItem, used for defaults
	 * 
	 * anchor: 20
	 */
	public final void drawItemAt(String item , int x , int y , boolean focused){
		drawItem( item , x , y , focused , 20 , (byte)0 , false);
	}
	

	
	public final void drawDetails(Creature details, int y, boolean withResults){
		// The label-to-value distance is 130, or 156 on screens at least 176 wide; the block is
		// centred, labels stay at least 2 from the left edge and values are capped at the screen
		// width. Width 176 gives labels at 10 and values at 166.
		int dataX = 130;
		if(renderer.width >= 176)
			dataX = 156;
		int labelX = renderer.centerX - dataX/2;
		if(labelX < 2)
			labelX = 2;
		int valueX = labelX + dataX;
		if(renderer.width < dataX)
			valueX = renderer.width;
		
		y = drawIcon(labelX, y, details.kind, details.iconSet, details.getIconFrame(), true);
		y += 35;
		renderer.drawTextBlock(Texts.getText(withResults? 99 : 206), 0, y, renderer.width, titleStyle);
		// With results the panel shows games and best under heading 99; without them it shows
		// power, spin and control out of 10, plus hand and ball weight, under heading 206. Each
		// row sits 15 pixels below the last.
		if(withResults){
			renderer.drawLabel(Texts.getText(150), labelX, y+= 15, (byte)1);
			renderer.drawString(new StringBuffer().append(details.games).append("").toString(), valueX, y, (byte)1, 24);
			
			renderer.drawLabel(Texts.getText(344), labelX, y+= 15, (byte)1);
			renderer.drawString(new StringBuffer().append(details.best).append("").toString(), valueX, y, (byte)1, 24);
		}
		String temp = Texts.getText(130+details.typeIndex);
		renderer.drawLabel(Texts.getText(125), labelX, y+= 15, (byte)1);
		renderer.drawString(temp, valueX, y, (byte)1, 24);
		
		if(!withResults){
			renderer.drawLabel(Texts.getText(107), labelX, y+= 15, (byte)1);
			renderer.drawString(new StringBuffer().append(details.power).append("/").append(10).toString(), valueX, y, (byte)1, 24);
			renderer.drawLabel(Texts.getText(108), labelX, y+= 15, (byte)1);
			renderer.drawString(new StringBuffer().append(details.spin).append("/").append(10).toString(), valueX, y, (byte)1, 24);
			renderer.drawLabel(Texts.getText(109), labelX, y+= 15, (byte)1);
			renderer.drawString(new StringBuffer().append(details.control).append("/").append(10).toString(), valueX, y, (byte)1, 24);
			// Only the first letter of the class text is shown. hand and weight must be within
			// range of the texts and ballWeights.
			temp = new StringBuffer().append(Texts.getText(134+details.hand).substring(0, 1)).append("/").append(Game.getInstance().ballWeights[details.weight]).toString();
			renderer.drawLabel(Texts.getText(151), labelX, y+= 15, (byte)1);
			renderer.drawString(temp, valueX, y, (byte)1, 24);
		}
		
	}

}
