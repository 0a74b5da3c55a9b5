/*
 * Spreads the resource loading of one load phase over several ticks so a progress bar can be drawn
 * in between. refresh switches to the game's next phase after releasing the resources of the phase
 * loaded before. Each updateState then runs the loader for the current step, collects garbage and
 * advances the step, calling game.finishLoading once the phase's tick limit is reached. Phases 2,
 * 4, 8 and 16 each have their own loader and release routine.
 */
package unnamed;

public final class LoadingScreen extends MenuScreen {
	
	/**
	 * Steps taken in the current phase; loaders act on certain step values and idle on the rest.
	 */
	private byte step;
	
	/**
	 * Steps before finishLoading, and the divisor of the progress percentage; phases other than 2,
	 * 4, 8 and 16 keep the previous limit.
	 */
	private byte tickLimit;
	
	private int loadState;
	
	public final void refresh() {
		setLoadState(game.nextLoadState);
	}
	
	private void setLoadState(int state) {
		// The outgoing phase is released before game.loadedState is overwritten, so its resources
		// are freed before the new phase starts loading.
		releaseState(game.loadedState);
		game.loadedState = state;
		switch (state) {
		case 2:
			tickLimit = 20;
			break;

		case 4:
			tickLimit = 10;
			break;

		case 8:
			tickLimit = 10;
			break;

		case 16:
			tickLimit = 5;
			break;
		default:
			break;
		}
		step = 0;
		loadState = state;
	}
	
	public final void updateState() {
		switch (loadState) {
		case 2:
			loadStartUp();
			break;
		case 4:
			loadMenus();
			break;
		case 8:
			loadSprite();
			break;
		case 16:
			loadExtra();
			break;
		default:
			break;
		}
		
		System.gc();
		if(++step >= tickLimit) 
			game.finishLoading();
	}
	
	public final void update() {
		// The percentage moves in whole steps of 100/tickLimit: a limit of 20 gives 5 per step, so
		// step 10 shows 50%; the same value is the filled width on the 100-pixel bar track.
		int j = step * (100 / tickLimit);
		int k = renderer.centerY;
		String s;
		// Start-up draws on white with only the number, placed near the bottom under the logo when
		// a logo exists; other phases draw on black with a loading text.
		if (loadState != 2) {
			renderer.clear(0);
			s = (new StringBuffer()).append(Texts.getText(201)).append("... ").append(j).append("%").toString();
			if (Config.showBackground) 
				renderer.drawImage(images.background, renderer.centerX, renderer.centerY, 3);
		}else {
			renderer.clear(0xffffff);
			s = (new StringBuffer()).append(j).append("%").toString();
			if (images.logo != null) {
				renderer.drawImage(images.logo, renderer.centerX, renderer.centerY, 3);
				k = renderer.height - 20;
			}
		}
		renderer.drawString(s, renderer.centerX, k, (byte)2, 33);
		renderer.drawBar(renderer.centerX - 50, k + 5, 100, 8, 0x2d6596, 0x1e486b);
		renderer.drawBar(renderer.centerX - 50, k + 5, j, 8, 0xffffff, 0xf4eb38);
	}
	
	
	
	public final boolean isActionPressed(int i) {
		return canHandleKey(mapKey(App.canvas.getGameAction(i), i));
	}
	
	/**
	 * Keys are consumed and ignored while loading.
	 */
	public final boolean canHandleKey(int i) {
		return true;
	}
	
	private void releaseState(int state) {
		switch(state) {
		case 2:
			releaseStartUp();
			break;
		case 4:
			releaseMenus();
			break;
		case 8:
			clearSprites();
			break;
		case 16:
			finishExtra();
			break;
		default:
			break;
		}
		System.gc();
	}
	
	
	/**
	 * Of the 20 start-up steps only 0, 2, 4, 12, 14, 16 and 18 do work, and the rest just move the
	 * bar; any exception is stored in GameCanvas.debugStatus and loading carries on.
	 */
	private void loadStartUp() {
		try {
			switch (step) {
			case 0:
				images.loadCore();
				break;

			case 2:
				game.setup();
				break;

			case 4:
				music.load();
				break;
				
			case 12:
				images.loadCorePart(0);
				break;
			case 14:
				images.loadCorePart(1);
				break;
			case 16:
				images.loadCorePart(2);
				break;
				
			case 18:
				GameCanvas.debugStatus = "1";
				images.loadMenuGraphics();
				GameCanvas.debugStatus = "2";
				Config.highlightHeight = images.highlight.getHeight();
				// Item spacing is a twelfth of the screen height, clamped between one and one and
				// a quarter highlight heights: height 320 gives 26, a highlight of 20 caps it at
				// 25, and rows become 30.
				Config.itemSpacing = renderer.height / 12;
				if (Config.itemSpacing > images.highlight.getHeight() + (images.highlight.getHeight() >> 2))
					Config.itemSpacing = images.highlight.getHeight() + (images.highlight.getHeight() >> 2);
				if (Config.itemSpacing < images.highlight.getHeight())
					Config.itemSpacing = images.highlight.getHeight();
				Config.rowHeight = Config.itemSpacing + 5;
				
				break;
			default:
				break;
			}
		}catch (Exception e) {
			GameCanvas.debugStatus = e.toString();
		}
		
	}
	
	private void releaseStartUp(){
		images.releaseCore();
	}
	
	private void loadMenus(){
		try{
			switch(step){
			case 0:
				images.loadMenuImages();
				break;
			case 2:
				images.loadMenuIcons();
				break;
			case 5:
				game.layout = Config.buildLayout();
				break;
			}
		}catch(Exception e){
			System.out.println(" loadingMenu image error == " +e);
			e.printStackTrace();
		}
	}

	private void releaseMenus(){
		images.releaseMenuImages();
	}
	
	/**
	 * Steps 1 to 8 load sprite sets 0 to 7, and with the limit of 10, steps 0 and 9 stay idle;
	 * exceptions are ignored.
	 */
	private void loadSprite(){
		try{
			switch(step){
			case 1:
				images.loadSpriteSet(0);
				break;
			case 2:
				images.loadSpriteSet(1);
				break;
			case 3:
				images.loadSpriteSet(2);
				break;
			case 4:
				images.loadSpriteSet(3);
				break;
			case 5:
				images.loadSpriteSet(4);
				break;
			case 6:
				images.loadSpriteSet(5);
				break;
			case 7:
				images.loadSpriteSet(6);
				break;
			case 8:
				images.loadSpriteSet(7);
				break;
			}
		}catch(Exception e){

		}
	}
	
	private void clearSprites(){
		images.releaseSprites();
		// The sprite cache is dropped along with the sprite images.
		SpriteStore.current.cache = null;
	}
	
	private void loadExtra(){
		try{
			switch(step){
			case 1:
				images.loadExtras();
				break;
			}
		}catch(Exception e){

		}
	}
	
	private void finishExtra(){
		images.releaseExtras();
	}
}
