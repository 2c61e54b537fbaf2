package game.pet.connect;

import java.util.ArrayList;

public class DataStore {

	/**
	 * scoreLabelPool starts out null. Both fields are static and shared by every user of the class.
	 */
	public static ArrayList <ScoreLabel>scoreLabelPool;
	public static byte[] mapData = new byte[500];
	public DataStore(){
	}

}
