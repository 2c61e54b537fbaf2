/*
 * Base for game objects: position, speed, an active flag, and empty update and draw hooks.
 */
package game.pet.connect;

public class Actor {

	protected int x, y;
	protected float speed;
	public boolean active;
	
	public void update(){
	}
	
	public void draw(){
	}
}
