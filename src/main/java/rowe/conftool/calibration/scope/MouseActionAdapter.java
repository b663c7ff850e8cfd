package rowe.conftool.calibration.scope;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**Dieser Adapter identifiziert den Mousemodus und legt den Einsprungsort beim Drücken
 * der Maus-Taste fest
 * 
 *
 */
class MouseActionAdapter implements MouseListener {
	
	private CoordinateSystem cosys;
	
	private int xStart, yStart; //Anfangspunkte
	
	private int xEnd, yEnd; //Endpunkte für Rechteck-Zeichnung

	public MouseActionAdapter(CoordinateSystem cosys){
		this.cosys = cosys;
	}
	
	public void mouseClicked(MouseEvent event) {}

	/**
	 * The left button starts a zoom rectangle and the right button resets to the default range.
	 */
	public void mousePressed(MouseEvent event) {
		
		/**Drücken mit linker Maustaste. Ein Rechteck kann gezeichnet
		 * werden, das dann das neue Koordinatensystem definiert
		 */
		
		if (event.getButton() == MouseEvent.BUTTON1){  
			xStart = event.getX();
			yStart = event.getY();
			cosys.setPrintRectangle(true);
		}
		
		/**Drücken der rechten Maustaste. Das System wird den Default-Werten
		 * zurückgesetzt
		 */
		if (event.getButton() == MouseEvent.BUTTON3){
			cosys.resetScale();
		}
	}

	public void mouseReleased(MouseEvent event) {
		
		/**Wenn icht mehr geDRÜCKt wird, wird kein Rechteck mehr gezeichnet
		 * und das neue Koordinatensystem gesetzt
		 */
		
		cosys.setPrintRectangle(false);
		
		// Orders the corners so setScale gets the left, lower point first and the right, upper
		// point second, whatever the drag direction. Any release stops the rectangle first.
		if (event.getButton() == MouseEvent.BUTTON1){ //Wenn Drücken mit der linken Maustaste, linke-untere und rechte-obere Ecke ermitteln
			
			//hier wird ermittelt welche Koordinatenkombination xEnd und yEnd besitzen
			xEnd = Math.max(xStart, event.getX());
			
			//Ist xEnd gleich xStart, wird xStart auf die aktuelle
			//Mausposition gesetzt
			if(xEnd == xStart){xStart = event.getX();}
			
			// Screen y grows downward, so the minimum is the upper edge.
			yEnd = Math.min(yStart, event.getY());
			
			//dito
			if(yEnd == yStart){yStart = event.getY();}
			
			cosys.setScale(xStart, yStart, xEnd, yEnd);
			
		}
	}


	public void mouseEntered(MouseEvent event) {}

	public void mouseExited(MouseEvent event) {}
	
	
	
	
	
	// GETTER
	
	/**
	 * @return the XStart
	 */
	public int getXStart() {
		return xStart;
	}

		
	/**
	 * @return the YStart
	 */
	public int getYStart() {
		return yStart;
	}
	

}
