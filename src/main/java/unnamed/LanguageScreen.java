/*
 * Runs the first screens at start-up. It reads soft-key codes and a vendor flag from application
 * properties and shows a logo for a fixed number of ticks. It then either offers a language list
 * or, when a language is already saved, goes straight to a choice that turns sound off or on, and
 * finally shows a splash image before switching to the main menu. refresh sets the starting state,
 * updateState advances the timed states, canHandleKey drives the key-driven states and update
 * draws whichever state screenState holds. setState is where states change, and it restarts the
 * tick count.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class LanguageScreen extends MenuScreen {

	public static String langResourcePath = "/lang";
	
	/**
	 * Current state: 1 language list, 2 logo, 4 splash image, 5 sound choice; other values draw
	 * nothing and ignore keys.
	 */
	private byte screenState;
	
	/**
	 * Ticks since the last setState; states 2 and 4 wait until it passes 20.
	 */
	private byte stateTicks;
	
	/**
	 * Highlighted row of the language list, wrapped modulo the language count in chooseLanguage.
	 */
	private byte selectedLang;
	
	/**
	 * Makes the saved-language load in refresh run once per instance.
	 */
	private boolean initialized;
	
	/**
	 * Filled only when no language is saved, which is also the only path that reaches the list in
	 * state 1.
	 */
	private String[] langNames;
	
	/**
	 * Indexed through Texts.languageWordIndex, so the soft-key label and the title follow the
	 * highlighted row.
	 */
	public String selectWords[] = new String[]{ "select", "s\u00E9lect.", "w\u00E4hlen", "selez.", "elegir", "seleccionar"};
	
	public String languageWords[] = new String[]{ "language", "langue", "sprache", "linguaggio", "idioma", "linguagem"};
	
	public final void refresh() {
		// Each soft-key code comes from an application property, and a missing or non-integer
		// value falls back to -6, -7 or -8 respectively.
		String defaultKeyStr = ((MIDlet)App.getMidlet()).getAppProperty("HO-LSK");
		if (defaultKeyStr != null) {
			try {
				Config.leftSoftkey = Integer.parseInt(defaultKeyStr);
			} catch (NumberFormatException e) {
				Config.leftSoftkey = -6;
			}
		} else {
			Config.leftSoftkey = -6;
		}
		defaultKeyStr = ((MIDlet)App.getMidlet()).getAppProperty("HO-RSK");
		if (defaultKeyStr != null) {
			try {
				Config.rightSoftkey = Integer.parseInt(defaultKeyStr);
			} catch (NumberFormatException e) {
				Config.rightSoftkey = -7;
			}
		} else {
			Config.rightSoftkey = -7;
		}
		defaultKeyStr = ((MIDlet)App.getMidlet()).getAppProperty("HO-CLR");
		if (defaultKeyStr != null) {
			try {
				Config.clearKey = Integer.parseInt(defaultKeyStr);
			} catch (NumberFormatException e) {
				Config.clearKey = -8;
			}
		} else {
			Config.clearKey = -8;
		}
		// Any vendor id other than the fixed one, including none at all, sets otherVendor; the
		// flag later picks which info text getInfo returns.
		if (App.getVendorId() != null) {
			if (!App.getVendorId().equals("BEJ8K52N7A")) {
				Screen.otherVendor = true;
			} else {
				Screen.otherVendor = false;
			}
		} else {
			Screen.otherVendor = true;
		}
		
		stateTicks = 0;
		selectedLang = 0;
		Texts langStore = Texts.getInstance();
		if(langStore.hasSavedLanguage() == true) {
			// With a saved language, load it, fill the info, hint and soft-key texts, then start
			// the logo; advanceAfterDelay later skips the list because a language is saved.
			if(initialized == false) {
				
				int plangNum = langStore.getSavedLanguage();
				langStore.load(langResourcePath, null, plangNum);
				if(Texts.getInstance().hasInfo(true) == true)
					hasPrimaryLang = true;
				if(Texts.getInstance().hasInfo(false) == true)
					hasSecondaryLang = true;
				// hasPrimaryLang, hasSecondaryLang and hasLanguageInfo are static and are only set
				// true here and in chooseLanguage, never cleared.
				if(hasPrimaryLang || hasSecondaryLang)
					Screen.hasLanguageInfo = true;
				if(Screen.hasLanguageInfo) {
					statusText = langStore.getInfo(plangNum, !Screen.otherVendor);
					hintText = langStore.getHint(plangNum);
				}
				setState((byte)2);
				defaultLeftText = Texts.getText(153);
				defaultRightText = Texts.getText(152);
				initialized = true;
			}
				
		} else {
			langNames = langStore.getLanguageNames();
			setState((byte)2);
		}
		// A restore replaces whatever state was chosen above with the state the game saved.
		if(game.restoring)
			setState((byte)game.getSavedState());
		// Text items are rebuilt from the current language whenever one is saved, even when the
		// load above was skipped.
		if(langStore.hasSavedLanguage() == true) {
			for(int i=0; i<game.textItems.length; ++i) {
				game.textItems[i] = new TextItem(i);
			}
		}
	}
	
	/**
	 * Runs a state's one-time setup and zeroes stateTicks so timed states count from zero; state 4
	 * resets the screen and starts track 0 looping, and state 5 opens a prompt on the parent layer
	 * with text 338.
	 */
	private void setState(byte state) {
		switch(state) {
		case 1:
			title = languageWords[0];
			break;
		case 4:
			resetScreen();
			music.play(0, true);
			break;
		case 5:
			parent.show(this, Texts.getText(338), "", (byte)1, (byte)0);
			title = Texts.getText(192);
			break;
		}
		stateTicks = 0;
		screenState = state;
	}
	
	public final void updateState() {
		super.updateState();
		switch(screenState) {
		// State 2 leaves after more than 20 ticks: setState zeroes stateTicks and the check runs
		// before the increment, so the 22nd call sees 21 and moves on.
		case 2:
			advanceAfterDelay();
			break;
		case 4:
			continueAfterDelay();
			break;
		}
		stateTicks++;
	}
	
	public final void update() {
		switch(screenState) {
		case 1:
			drawLanguageList();
			drawHeader();
			break;
		case 2:
			drawLogo();
			break;
		case 4:
			drawBackgroundImage();
			break;
		case 5:
			renderer.clear(0);
			parent.draw(renderer);
			drawHeader();
			drawMenu();
			break;
		}
	}
	
	public final boolean isActionPressed(int keyCode) {
		int action = mapKey(App.canvas.getGameAction(keyCode), keyCode);
		return canHandleKey(action);
	}
	
	/**
	 * Always returns true, so every key counts as handled; in state 4 any key skips the splash
	 * delay, and in state 5 -8 turns sound off and 53 turns it on, both moving to state 4.
	 */
	public final boolean canHandleKey(int action) {
		boolean handledKey = true;
		switch(screenState) {
		case 1:
			chooseLanguage(action);
			break;
		case 4:
			goNext();
			handledKey = true;
			break;
		case 5:
			if(action == -8) {
				game.setSoundEnabled(false);
				setState((byte)4);
			} else if(action == 53) {
				game.setSoundEnabled(true);
				setState((byte)4);
				break;
			}
			handledKey = true;
			break;
		}
		return handledKey;
	}
	
	private void chooseLanguage(int action) {
		if(action == 50) {
			// Adding the count before subtracting keeps the operand non-negative, since Java's %
			// keeps the sign: with 6 languages, 0 steps to (0+6-1)%6 = 5. The count must not
			// exceed langNames.length for the lookup on confirm.
			selectedLang = (byte)((selectedLang + Texts.getInstance().getLanguageCount() - 1) % Texts.getInstance().getLanguageCount());
			return;
		}
		if(action == 56) {
			selectedLang = (byte)((selectedLang + 1) % Texts.getInstance().getLanguageCount());
			return;
		}
		if(action == 53) {
			// The chosen name is mapped back to its language index, which selects both the locale
			// code and the text set to load.
			Prefs.locale = Locales.codes[Texts.indexOf(langNames[selectedLang])];
			Texts.getInstance().load(langResourcePath, null, Texts.indexOf(langNames[selectedLang]));
			int plangNum = Texts.indexOf(langNames[selectedLang]);
			if(Texts.getInstance().hasInfo(true) == true)
				hasPrimaryLang = true;
			if(Texts.getInstance().hasInfo(false) == true)
				hasSecondaryLang = true;
			if(hasPrimaryLang || hasSecondaryLang)
				Screen.hasLanguageInfo = true;
			if(Screen.hasLanguageInfo) {
				statusText = Texts.getInstance().getInfo(plangNum, !Screen.otherVendor);
				hintText = Texts.getInstance().getHint(plangNum);
			}
			defaultLeftText = Texts.getText(153);
			defaultRightText = Texts.getText(152);
			// The layout and the text items are rebuilt because their texts come from the newly
			// loaded language.
			game.layout = Config.buildLayout();
			for(int i=0; i<game.textItems.length; ++i) {
				game.textItems[i] = new TextItem(i);
			}
			setState((byte)5);
			return;
		}
	}
	
	private void goNext() {
	 game.setScreen(Game.MAIN_MENU);
	}
	
	private void advanceAfterDelay() {
		if(stateTicks <= 20) {
			return;
		}
		if(Texts.getInstance().hasSavedLanguage() == true) {
			setState((byte)5);
			return;
		}
		setState((byte)1);
	}
	
	private void continueAfterDelay() {
		if(stateTicks <= 20) {
			return;
		}
		game.setScreen(Game.MAIN_MENU);
	}
	
	private void drawLanguageList() {
		renderer.clear(0);
		 if(Config.showBackground)
			 renderer.drawImage(images.background, renderer.centerX, renderer.centerY, 3);
		int lineh = TextFont.getFontHeight((byte)0);
		// Rows are a highlight height apart plus a quarter of it as gap, and the list height drops
		// the gap after the last row: height 20 and 6 rows give spans of 25 and a list of 145.
		int linespan = images.highlight.getHeight() + (images.highlight.getHeight() >> 2);
		int listheight = linespan * langNames.length - (images.highlight.getHeight() >> 2);
		int listOffset = 0; int yy = 0;
		// When the list is taller than the room below the header and above the corner image, the
		// gap comes from the room left: room 130 gives (130 - 6*20)/5 = 2, spans of 22 and a list
		// of 130, which is then centred vertically.
		if (listheight > renderer.height - Config.headerY
				- images.cornerImage.getHeight()) {
			// squeeze the spacing so the list fits above the softkey bar
			yy = (renderer.height - Config.headerY - images.cornerImage.getHeight() - langNames.length * images.highlight.getHeight())
					/ (langNames.length - 1);
			linespan = images.highlight.getHeight() + yy;
			listheight = linespan * langNames.length - yy;
			yy = (renderer.height - listheight) >> 1;
		} else {
			yy = (renderer.height - listheight) >> 1;
			
		}
		for(int i = 0; i < langNames.length; ++i) {
			// Null names are skipped without advancing yy, so they leave no blank row.
			if(langNames[i] != null) {
				if(selectedLang == i) {
					renderer.drawImage(images.highlight, 0, yy + (lineh >> 1) - (images.highlight.getHeight() >> 1), 20);
					renderer.drawString(langNames[i], renderer.centerX, yy, (byte)0, 17);
				} else
					renderer.drawString(langNames[i], renderer.centerX, yy, (byte)0, 17);
				yy += linespan;
			}
		}
			setTexts(selectWords[Texts.languageWordIndex[selectedLang]], "", "");
			drawOptions(false, (byte)0);
		title = languageWords[Texts.languageWordIndex[selectedLang]];
	}
	
	private void drawLogo() {
		renderer.clear(0x00ffffff);
		renderer.drawImage(images.logo, renderer.centerX, renderer.centerY, 3);
	}
	
	private void drawBackgroundImage() {
		renderer.clear(0);
		// Without a splash image only the black clear shows; an image taller than the screen is
		// drawn at the origin with anchor 20 instead of at the centre with anchor 3.
		if(images.splash == null) {
			return;
		}
		if(images.splash.getHeight() <= renderer.height) {
			renderer.drawImage(images.splash, renderer.centerX, renderer.centerY, 3);
			return;
		}
		renderer.drawImage(images.splash, 0, 0, 20);
	}
	
}
