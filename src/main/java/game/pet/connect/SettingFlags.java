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
	
    public static void resetAll(){
    	Util.init(); //clear preferences
	}
    
    public static void initS2Flag()
    {
        int value;
        
        // Any stored value other than 1 means not new. With nothing stored, the flag counts as new
        // and 1 is written so later checks find it.
        if((value = Util.getIntPref("s2_new")) != -100)
        {
        	if (1 == value)
        		Config.soundEnabled = true;
            else Config.soundEnabled = false;
        }
        else //flag not set, first time play
        {
            Config.soundEnabled = true;
            markS2New();
        }
    }
    
    public static void markS2New()
    {
    	Util.putIntPref("s2_new", 1);
    }
    
    public static void markS2Old()
    {
    	Util.putIntPref("s2_new", 2);
	}
    
    private static final String S8_NAME = "s8";
    
    public static String getS8Value()
    {
        // Returns an empty string when nothing has been stored yet.
        return Util.getStringPref(S8_NAME, "");
    }
    
    public static void setS8Value(String val)
    {
    	Util.putStringPref(S8_NAME, val);
    }
    
}
