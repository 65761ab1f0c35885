/*
 * Holds one channel's launcher settings: integer flags read through boolean accessors, plus three
 * lookup tables of app and cell overrides. Subclasses set the protected fields and fill the maps
 * in their constructors. After that, callers only read through the accessors and lookup methods.
 * CellInfo describes a cell entry and AppInfo an app redirect.
 */
package com.calnonor.qlauncher.customer;

import android.content.ComponentName;

import java.util.HashMap;

public class BaseConfig {
	
	public static int DEVICE_TYPE_PAD = 1;
	public static int DEVICE_TYPE_PHONE = 0;
	
	public static int  DEFAULT_OPEN_LOCKSCREEN =  1; 
	public static int  DEFAULT_CLOSE_LOCKSREEN =  0;
	
	public static int  DEFAULT_OPEN_SAFTYLOCK =   1; 
	public static int  DEFAULT_CLOSE_SAFTYLOCK=  0;
	
	public static int  DEFAULT_OPEN_SPEECH    =   1; 
	public static int  DEFAULT_CLOSE_SPEECH   =   0;
	
	public static int  DEFAULT_OPEN_CALLSPEECH=   1; 
	public static int  DEFAULT_CLOSE_CALLSPEECH=  0;
	
	public static int  DEFAULT_OPEN_CALLSCREEN=  1; 
	public static int  DEFAULT_CLOSE_CALLSCREEN= 0;

	public static int  DEFAULT_OPEN_LEFT_SCREENDEFAULT=  1; 
	public static int  DEFAULT_CLOSE_LEFT_SCREENDEFAULT= 0;
	
	public static int HAVE_MODEM_FUNCTION = 1;
	public static int NO_MODEM_FUNCTION   = 0;
	
	/**
	 * Keyed by an app name string; subclasses add entries such as Calendar or Browser.
	 */
	protected HashMap<String, AppInfo>  reConfiguredApps = new HashMap<String, AppInfo>();
	/**
	 * Keyed by an integer that getReConfiguredCell parses from a string name; the one shown entry
	 * is keyed by its own source theme key, 2007.
	 */
	protected HashMap<Integer, CellInfo>  reConfiguredCells = new HashMap<Integer, CellInfo>();
	/**
	 * Keyed by sequential indices starting at 0 in the subclasses that fill it.
	 */
	protected HashMap<Integer, CellInfo>  superAddCells= new HashMap<Integer, CellInfo>();

	protected String presetPath = null;

	protected int type = DEVICE_TYPE_PHONE;
	protected int mode = 2; // 标准版;
	protected int modem = HAVE_MODEM_FUNCTION;
	protected int fontLevel = 2; 
	/**
	 * Each flag here is read by comparing it with its OPEN constant, so any value other than 1
	 * reads as off.
	 */
	protected int lockscreen = DEFAULT_OPEN_LOCKSCREEN;
	protected int  saftyLock = DEFAULT_CLOSE_SAFTYLOCK;
	protected int  speech = DEFAULT_OPEN_SPEECH;
	protected int  callSpeech = DEFAULT_CLOSE_CALLSPEECH;
	protected int  callScreen = DEFAULT_CLOSE_CALLSCREEN;
	protected int  leftScreenDefault = DEFAULT_CLOSE_LEFT_SCREENDEFAULT;
	
	/**
	 * As a non-static inner class, each CellInfo needs an enclosing BaseConfig instance, which the
	 * subclass constructors supply implicitly; both type and operation take the TYPE_* constants.
	 */
	public class CellInfo {
		
		public final static int TYPE_EDIT = 0;
		public final static int TYPE_DELETE = 1;
		public final static int TYPE_ADD = 2;
		
		public int type;
		public int operation;
		
		public int mode;
		public boolean allMode;
		
		public int sThemeKey;
		public int tThemeKey;
		
		public ComponentName target; // 不管是目标theme key还是名字，目标都只有一个;
		public ComponentName source;
		
		public CellInfo(int type,int operation, int mode, boolean allMode, int sThemeKey,
				int tThemeKey, ComponentName source, ComponentName target) {
			super();
			this.type = type;
			this.operation = operation;
			this.mode = mode;
			this.allMode = allMode;
			this.sThemeKey = sThemeKey;
			this.tThemeKey = tThemeKey;
			this.target = target;
			this.source = source;
		}

		@Override
		public String toString() {
			
			// The target is appended only inside the non-null source branch, so a cell with a null
			// source, like the shown add cells, prints just source = null.
			return new StringBuilder()
		               .append(" type = ")
		               .append(type)
		               .append(" operation = ")
		               .append(operation)
		               .append(" mode = ")
		               .append(mode)
		               .append(" allMode = ")
		               .append(allMode)
		               .append(" sThemeKey = ")
		               .append(sThemeKey)
		               .append(" tThemeKey = ")
		               .append(tThemeKey)
		               .append(" source = ")
		               .append(source!=null?(source.toString()+" target = "+(target!=null?target.toString():"null")):"null").toString();
		}
		
		
	}
	/**
	 * Maps a named app to a replacement component; every shown entry passes uDefault as false.
	 */
	public class AppInfo {
		public boolean uDefault;
		public ComponentName target;

		public AppInfo(boolean uDefault, ComponentName target) {
			super();
			this.uDefault = uDefault;
			this.target = target;
		}

		@Override
		public String toString() {
			
			return new StringBuilder()
		               .append(" uDefault = ")
		               .append(uDefault)
		               .append(" target = ")
		               .append(target!=null?(target.toString()):"null").toString();
		}
	}
	
	public boolean isPad(){
		return type == DEVICE_TYPE_PAD;
	}
	
    public int getMode() {
        return mode;
    }
    
	public boolean hasModem(){
		return this.modem == HAVE_MODEM_FUNCTION; 
	}
	
    public int getFontLevel() {
        return fontLevel;
    }
   
    public boolean openLockScreen() {
        return lockscreen == DEFAULT_OPEN_LOCKSCREEN;
    }
    
    public boolean openSpeech() {
        return speech == DEFAULT_OPEN_SPEECH;
    }
	
    public boolean openCallSpeech() {
        return callSpeech == DEFAULT_OPEN_CALLSPEECH;
    }
    
    public boolean openCallScreen() {
        return callScreen == DEFAULT_OPEN_CALLSCREEN;
    }
    
    public boolean openSaftyLock() {
        return saftyLock == DEFAULT_OPEN_SAFTYLOCK;
    }
    
    public boolean openLeftScreenDefault() {
        return leftScreenDefault == DEFAULT_OPEN_LEFT_SCREENDEFAULT;
    }
    
    public AppInfo getReConfiguredApp(String name) {
    	return reConfiguredApps.get(name);
    }
    
    /**
     * Parses the name as an integer key, so "2007" finds Lewa's entry. A non-numeric or null name
     * makes Integer.valueOf throw NumberFormatException and returns null, as a missing key does.
     */
    public CellInfo getReConfiguredCell(String name) {
    	try {
    		return reConfiguredCells.get(Integer.valueOf(name));
    	} catch (NumberFormatException e) {
    		return null;
    	}
    }
    
    /**
     * Uses the same parsing as getReConfiguredCell: "0" returns the first added cell and "x"
     * returns null.
     */
    public CellInfo getSuperAddCell(String name) {
    	try {
    		return superAddCells.get(Integer.valueOf(name));
    	} catch (NumberFormatException e) {
    		return null;
    	}
    }
    
    /**
     * Returns the live map, not a copy, so a caller's changes are seen by later lookups on this
     * config.
     */
    public HashMap<Integer, CellInfo> getReConfiguredCells(){
    	return  reConfiguredCells;
    }
    
    public HashMap<Integer, CellInfo> getSuperAddCells(){
    	return  superAddCells;
    }

    public String getPresetPath() {
        return presetPath;
    }
}
