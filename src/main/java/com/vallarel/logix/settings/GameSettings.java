/*
 * Holds the game's shared constants: asset folders, the 800 by 480 layout and cell grid, cell-type
 * codes, preference and XML tag names, result labels, and audio setting keys and sound indices.
 * All fields are static, so screens read them straight from the class.
 */
package com.vallarel.logix.settings;

public final class GameSettings {
	
	//directories
	public static final String GFX_DIR = "gfx/";
	public static final String FONT_DIR = "font/";
	public static final String MFX_DIR = "mfx/";
	public static final String LEVEL_DIR = "level/";
	public static final String PATTERNS_DIR = "patterns/";
	
	//screen division
	public static final int GAME_WIDTH = 800;
	public static final int GAME_HEIGHT = 480;
	
	public static final int CELL_WIDTH = 80;
	public static final int CELL_HEIGHT = 64;
	
	/**
	 * Half a cell width: 80 >> 1 gives 40.
	 */
	public static final int CELL_X_OFFSET = CELL_WIDTH >> 1;
	public static final int CELL_Y_OFFSET = 68;
		
	/**
	 * Fractions of the game size, so the back button is placed at 0.035 × 800 = 28 and 0.855 × 480
	 * = 410.4.
	 */
	public static final float GAME_BACK_BUTTON_X_OFFSET = 0.035F;
	public static final float GAME_BACK_BUTTON_Y_OFFSET = 0.855F;
	
	/**
	 * Four consecutive codes, 0x30 to 0x33, one for each cell type.
	 */
	public static final int CELL_TYPE_NULL = 0x30;
	public static final int CELL_TYPE_COMMON = 0x31;
	public static final int CELL_TYPE_START = 0x32;
	public static final int CELL_TYPE_FINISH = 0x33;
	
	public static final String LOGIX_PREFERENCES = "logixPrefs";
	
	//level dependencies
	public static final String BS_KEY = "bestScore";
	public static final String LEVEL_KEY = "level";
	
	//amount of levels in the game
	public static final int GAME_LEVELS = 60;
	
	//XML definitions
	public static final String TAG_LEVEL = "level";
    public static final String TAG_ROW = "row";
    public static final String TAG_LEVEL_ATTRIBUTE_ACTIVE_CELLS = "activeCells";
    public static final String TAG_LEVEL_ATTRIBUTE_INDEX = "index";
    public static final String TAG_ROW_ATTRIBUTE_CELLS = "cells";
    public static final String TAG_ROW_ATTRIBUTE_ID = "id";
    
    // PlayHaven attributes
    public static final String PHConfigToken = "YOUR_PLAYHAVEN_TOKEN";
    public static final String PHConfigSecret = "YOUR_PLAYHAVEN_SECRET";
    
    // SpilLogic attributes
    public static final String SLGameID = "YOUR_SPILLOGIC_GAME_ID";
    public static final String SLGameSecret = "YOUR_SPILLOGIC_GAME_SECRET";
    public static final String SLGameCurrencyCode = "EQX";
    /**
     * Four labels at indices 0 to 3; any other index throws ArrayIndexOutOfBoundsException.
     */
    public static final String [] result = {"Resolved", "Good", "Great", "Excellent!"};
    
    
    //Music settings
   	public static final String MEDIA_SETTINGS_PREFS_FILE = "MusicAndFXSettings";
    public static final String MEDIA_SETTINGS_MUSIC_VOLUME = "music_volume";
    public static final String MEDIA_SETTINGS_FX_VOLUME = "fx_volume";
   	public static final String MEDIA_SETTINGS_MUSIC_ENABLED = "music_enabled";
    public static final String MEDIA_SETTINGS_FX_ENABLED = "fx_enabled";
    
		/**
		 * These indices go to the application's audio manager; the buttons in the credits and mode
		 * screens play SOUND_GENERIC_BUTTON.
		 */
		public static final int MUSIC_MAIN_BG_INDEX = 0;
		
		public static final int SOUND_GENERIC_BUTTON = 0;
		public static final int SOUND_LEVEL_COMPLETED = 1;
		public static final int SOUND_LEVEL_FAILED = 2;
		public static final int SOUND_CELL_GONE = 3;
    
    /**
     * Five slots against the four sound indices 0 to 3 listed above.
     */
    public static final int SOUND_POOL_SIZE = 5;
}
