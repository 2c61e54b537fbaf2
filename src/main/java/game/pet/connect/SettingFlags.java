package game.pet.connect;

public class SettingFlags {
    
    
    //return true if the flag exist
    public static boolean hasFlag(String name)
    {
        // A stored value of -100 is treated as absent.
        if(Util.getIntPref(name) != -100) return true;
        else return false;
    }
	
	
	//set a flag
	public static void setFlag(String name){
		Util.putIntPref(name, 1);
	}
	
    public static void openPreferences(){
    	Util.init();
	}
    
    public static void loadSoundSetting()
    {
        int value;
        
        // Any stored value other than 1 means sound off. With nothing stored, sound is on and 1 is
        // written so later checks find it.
        if((value = Util.getIntPref("s2_new")) != -100)
        {
        	if (1 == value)
        		Config.soundEnabled = true;
            else Config.soundEnabled = false;
        }
        else //flag not set, first time play
        {
            Config.soundEnabled = true;
            saveSoundOn();
        }
    }
    
    public static void saveSoundOn()
    {
    	Util.putIntPref("s2_new", 1);
    }
    
    public static void saveSoundOff()
    {
    	Util.putIntPref("s2_new", 2);
	}
    
    private static final String PLAYER_NAME_KEY = "s8";
    
    public static String getPlayerName()
    {
        // Returns an empty string when nothing has been stored yet.
        return Util.getStringPref(PLAYER_NAME_KEY, "");
    }
    
    public static void setPlayerName(String val)
    {
    	Util.putStringPref(PLAYER_NAME_KEY, val);
    }
    
}
