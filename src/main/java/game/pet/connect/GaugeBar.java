/*
 * Draws a horizontal bar: a black rectangle over the full bounds, with a cyan part from the left
 * edge in proportion to value over maxValue.
 */
package game.pet.connect;

public class GaugeBar {
	
	private float maxValue;
	private float value;
	private int x;
	private int y;
	private int width;
	private int height;
	private int filledWidth;

	public void draw(){
		//draw black background
		ConnectUtils.drawBlackRect(x, y, x + width, y + height);
		
		//draw cyan area
		ConnectUtils.drawCyanRect(x, y, x + filledWidth, y + height);
	}
	
	public void setBounds(int x, int y, int width, int height){
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	public void setMaxValue(float value){
		maxValue = value;
	}
	
	/**
	 * Width is read here, so call setBounds first; 50 of 200 on a 120-wide bar fills 30.
	 */
	public void setValue(float value){
		this.value = value;
		if(0 != maxValue){
			filledWidth = (int) ((this.value / maxValue) * width); 
			//calculate filled bound based value and max value
		}else{
			filledWidth = 0;
		}
	}
	
}
