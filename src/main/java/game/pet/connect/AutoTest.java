/*
 * Steps the auto-test through static counters. tickTimer sets ready about once per unit of elapsed
 * Config.deltaTime, consumeReady hands each signal out once, and in phase 2 tickCountdown runs
 * down until markFinished. startPhaseTwo reads the countdown from the current stage, so a stage
 * must be chosen first.
 */
package game.pet.connect;

/**
 * State of the built-in auto-test. All state is static, so there is one run per process and values
 * persist until something resets them.
 */
public class AutoTest {
	
	private static boolean paused;
	private static float timer;
	private static boolean ready;
	private static int savedPhase = -1;
	private static int phase;
	private static int stage;
	private static int countdown;
	private static boolean finished = false;
	
	public static void clearFinished(){
		finished = false;
	}
	
	public static void setReady(boolean ready){
		AutoTest.ready = ready;
	}
    public static boolean isReady(){
    	return ready;
    }

    public static boolean isFinished(){
    	return finished;
    }
    

    public static int getPhase(){
    	return phase;
    }
    
    public static int getStage(){
    	return stage;
    }

    public static void tickCountdown(){
    	if(phase == 2){
    		countdown--;
    		if(countdown <=0){	
    			markFinished();
    		}
    	}
    }
 


    /**
     * Restores savedPhase unless it is -1, and otherwise phase 1; the countdown is left as it was.
     */
    public static void resetPhase(){
    	if(savedPhase != -1){
    		phase = savedPhase;
    	}else{
    		phase = 1;
    	}
        stage = Config.initialStage;
    }
 
 
    public static void randomizeStage(){

    	// For a non-negative random value this gives 0, 1 or 2; 7 gives 1.
    	stage = Util.nextRandom() % 3 + 0;
    }

    /**
     * Stage 0 gets 250 ticks and stages 1 and 2 get 1000; any other stage keeps the old countdown.
     */
    public static void setCountdownForStage(){

    	switch(stage)
    	{
    	case 0:
    		countdown = 250;
    		break;
    	case 1:
    		countdown = 1000;
    		break;
    	case 2:
    		countdown = 1000;
    		break;
    	}
    }
 
 
    public static void chooseStage(){
    	randomizeStage();
    	setCountdownForStage();
    }

    public static void markFinished(){
    	finished = true;
    }


    public static void tickTimer(){
    	if(phase == 2){
    	  
    	}
		timer -= Config.deltaTime;
		if (timer < 0){
			timer = 1;
			ready = true;
		}
    }
 
    /**
     * True at most once per ready signal; while paused, ready stays set for a later call.
     */
    public static boolean consumeReady(){
    	boolean consumed = false;
    	if ((ready) && (!paused)){
    	 ready = false;
    	 consumed = true;
    	}
    	return consumed;
    }

    public static boolean isEnabled(){
    	if(-1 == Config.target) return true;
    	return false;
    }

    public static void startPhaseOne(){
    	phase = 1;
    }

    public static void startPhaseTwo(){
    	 phase = 2;
         setCountdownForStage();
    }
 

}
