package rowe.conftool.calibration.scope;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**Für den Mousemodus benötigter Listener, der bestimmt, in welche Richtung
 * bzw. Größe das Rechteck gezeigt werden muss
 * 
 *
 */
class MouseMotionAdapter implements MouseMotionListener {
	
	private CoordinateSystem cosys; //Das Coordinatensystem, auf dem gezeichnet wird


	//Endpunkte für Rechteck-Zeichnung
	private int xPosition = 0, yPosition = 0; 
	
	public MouseMotionAdapter(CoordinateSystem cosys) {
		this.cosys = cosys;
	}

	/**
	 * Tracks the pointer only while a left-button rectangle is active. paint reads these positions
	 * for the rubber band.
	 */
	public void mouseDragged(MouseEvent event) {
		if(cosys.getPrintRectangle()){ //Wenn die Maus gedrückt wird, wird das
			//Rechteck gezeichnet --> Koordinaten ermitteln, von denen aus weitergezeichnet werden soll
			xPosition = event.getX();
			yPosition = event.getY();
			
			try{ //Validate und 
				cosys.validate(); //Repaint wiederholen
				cosys.repaint();
				}
			catch(Exception e){
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
		}
		
	}

	public void mouseMoved(MouseEvent event) {}
	
	
	
	
	
	//GETTER
	
	public int getXPosition(){return xPosition;}
		
	public int getYPosition(){return yPosition;}

}
