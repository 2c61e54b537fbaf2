package game.pet.connect;

import java.util.ArrayList;

public class DataStore {

	/**
	 * records starts out null. Both fields are static and shared by every user of the class.
	 */
	public static ArrayList <ScoreLabel>records;
	public static byte[] buffer = new byte[500];
	public DataStore(){
	}

}
