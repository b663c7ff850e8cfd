package rowe.conftool.calibration.scope;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JPanel;

/**Diese Klasse beschreibt ein JPanel, das einen Monitor darstellt und
 * 
 * Objekte, die diese Funktion benötigen instanziieren kann.
 * 
 *
 */
public class CoordinateSystem extends JPanel {

	private static final long serialVersionUID = 4406289200466990167L;


	private int x = 10368, y = 256*256; //sinnvolle Standardausmaße

	private int numSensors = 1; //Anzahl der Sensoren

	private MouseActionAdapter mouseAction; //ActionListeners für Maus

	private MouseMotionAdapter motion;

	private HashMap<String,Color> colors = new HashMap<String,Color>(); //Farben in denen Graphen gezeichnet werden

	private int[][][] values = new int[0][0][0]; //y-values

	//x-values sind gemäß  Konvention x.length-1 , gehen also exakt von 0 bis x.length-1

	private int xBorderDistance = 20; //Abstand vom Rand in Pixel

	private int yBorderDistance = 20; //Abstand vom Rand in Pixel

	private int bestPixelDistance = 50; //Abstand zweier Skalenstriche in PIxel

	private int defaultXScale, defaultYScale; // Default-Maximum Werte

	private int firstXElement = 0; //Zu bewertende Datenpunkte

	private int firstYElement = 0;

	private int lastXElement; //Zu bewertende Datenpunkte

	private int lastYElement;

	private int firstXRound = 0; //Zu den zu bewertenden Datenpunkten die Werte

	private int firstYRound = 0; //auf den Rundungsfaktor gerundet

	private int lastXRound; //Zu den zu bewertenden Datenpunkten die Werte

	private int lastYRound; //auf den Rundungsfaktor gerundet

	private int lineDistance = 0; //Abstände in Pixel und in LSB der Striche

	private int yScale = 0;  //im KoSys

	private int lineSektors = 0; //Anzahl der Striche

	private int rowDistance = 0;

	private int rowSektors = 0;

	private int xScale = 0;

	private int lastXPoint = 0; //Koordinaten des KoSys

	private int lastYPoint = 0;

	private boolean printRectangle = false; //ist diese Variable "true", wird
	//das Rechteck in paint gezeichnet
	// boolean zur Anzeige der Pixelbreite
	boolean showPixelwidth = false;  //false Default


	//x, Startstring, Endstring
	private int[][][] storageValues = new int[3][2][3];

	public CoordinateSystem(int defaultXScale, int defaultYScale){

		this.x *= numSensors;
		this.defaultXScale = defaultXScale;
		this.lastXElement = defaultXScale;
		this.defaultYScale = defaultYScale;
		this.lastYElement = defaultYScale;

		this.lastXRound = round(lastXElement, getXElements(), true);
		this.lastYRound = round(lastYElement, getYElements(), true);

		mouseAction = new MouseActionAdapter(this);

		motion = new MouseMotionAdapter(this);

		this.addMouseListener(mouseAction);

		this.addMouseMotionListener(motion);

	}

	/**will create a coordinate system with default range [0, 10368] and [0,65536]
	 * 
	 *
	 */
	public CoordinateSystem(){

		this.x *= numSensors;
		this.lastXElement = defaultXScale = x;
		this.lastYElement = defaultYScale = y;

		this.lastXRound = round(lastXElement, getXElements(), true);
		this.lastYRound = round(lastYElement, getYElements(), true);

		mouseAction = new MouseActionAdapter(this);

		motion = new MouseMotionAdapter(this);

		this.addMouseListener(mouseAction);

		this.addMouseMotionListener(motion);


	}

	public void updateX(int x){

		this.x = x;
		this.lastXElement = defaultXScale = this.x;
		this.lastYElement = defaultYScale = y;

		this.lastXRound = round(lastXElement, getXElements(), true);
		this.lastYRound = round(lastYElement, getYElements(), true);

		this.removeMouseListener(mouseAction);

		this.removeMouseMotionListener(motion);

		mouseAction = new MouseActionAdapter(this);

		motion = new MouseMotionAdapter(this);

		this.addMouseListener(mouseAction);

		this.addMouseMotionListener(motion);

	}

	public void updateY(int y){

		this.y = y;
		this.lastXElement = defaultXScale = x;
		this.lastYElement = defaultYScale = this.y;

		this.lastXRound = round(lastXElement, getXElements(), true);
		this.lastYRound = round(lastYElement, getYElements(), true);

		this.removeMouseListener(mouseAction);

		this.removeMouseMotionListener(motion);

		mouseAction = new MouseActionAdapter(this);

		motion = new MouseMotionAdapter(this);

		this.addMouseListener(mouseAction);

		this.addMouseMotionListener(motion);

	}

	/** Methode, die aufgrund der Größe des Fensters und einer best-pixel distance die Skalenstriche berechnet
	 * 
	 *
	 */
	public void calculateScalation(){

		int roundValue, skalen;

		resetScaleAttributes();

		setBorderDistance();

		//Berechnung für die y-Werte

		roundValue = getRoundFactor(getYElements());

		for(int i = 1; i<=100; i++){
			skalen = (getHeight()-xBorderDistance) / i;  //Skalenteile in Pixel

			int skalenstriche = getRoundYElements() / i;	//Skalenstriche in LSB

			/**Bedingungen, damit jeder Skalenstrich seinen Wert passend auf
			 * den Rundungsfaktor endend erhält
			 */

			if(skalenstriche*i == getRoundYElements() && skalenstriche%roundValue == 0){
				if(comparePixelDistance(lineDistance, skalen)){
					lineSektors = i;
					lineDistance = skalen;
					yScale = skalenstriche;
				}
			}
		}

		lastYPoint = getHeight()-xBorderDistance-lineDistance*lineSektors;

		//Berechnung für die x-Werte

		roundValue = getRoundFactor(getXElements());

		for(int i = 1; i<=100; i++){
			skalen = (getWidth()-yBorderDistance) / i;	//Skalenteile in Pixel

			int skalenstriche = getRoundXElements() / i; //Skalenstriche in LSB

			/**Bedingungen, damit jeder Skalenstrich seinen Wert passend auf
			 * den Rundungsfaktor endend erhält
			 */

			if(skalenstriche*i == getRoundXElements() && skalenstriche%roundValue == 0){
				if(comparePixelDistance(rowDistance, skalen)){
					rowSektors = i;
					rowDistance = skalen;
					xScale = skalenstriche;
				}
			}
		}

		lastXPoint = yBorderDistance + rowDistance*rowSektors;


	}

	public boolean comparePixelDistance(int aktuellesSkalenMass, int gegebenesSkalenMass){

		boolean besserOderGleich = false;
		int disVergleichsWert = 0, disAktuell = 0;


		//besserOderGleich wird zurückgegeben

		disVergleichsWert = bestPixelDistance - gegebenesSkalenMass;
		if(disVergleichsWert < 0){//Vorzeichen umkehren
			disVergleichsWert *= -1;
		}

		disAktuell = bestPixelDistance - aktuellesSkalenMass;
		if(disAktuell < 0){
			disAktuell = disAktuell*(-1);
		}

		//Ist der neue Wert besser als der alte?
		if(disVergleichsWert < disAktuell){
			besserOderGleich = true;
		}
		//Ist der neue Wert schlechter als der alte?
		else if(disVergleichsWert >= disAktuell && aktuellesSkalenMass != 0){
			besserOderGleich = false;
		}
		//Falls noch keine Grenze existiert, return = true
		else if(disVergleichsWert >= disAktuell && aktuellesSkalenMass == 0){
			besserOderGleich = true;
		}

		return besserOderGleich;
	}

	public int round(int zuRundenderWert, int gesamtBereich, boolean aufOderAb){

		int rundewert = 0, ergebnis = 0;

		rundewert = getRoundFactor(gesamtBereich);

		if(aufOderAb){
			if(zuRundenderWert%rundewert == 0){	//Wenn der Wert durch den Rundungsfaktor teilbar ist, bleibt er so
				ergebnis = zuRundenderWert;
			}
			else{	//Ansonsten wird der Wert auf den Rundungsfaktor aufgerundet
				ergebnis = zuRundenderWert + (rundewert-zuRundenderWert%rundewert);
			}
		}
		else if(!aufOderAb){	//Ansonsten wird der Wert abgerundet
			ergebnis = zuRundenderWert - (zuRundenderWert%rundewert);
		}

		return ergebnis;

	}

	public int getRoundFactor(int gesamtBereich){

		//Die Berechung die den richtigen Auf/Abrunde-Wert bestimmt
		int rundefaktor = 1;

		if(gesamtBereich < 25){
			rundefaktor = 1;
		}
		else if(gesamtBereich < 100){
			rundefaktor = 5;
		}
		else if(gesamtBereich < 250){
			rundefaktor = 10;
		}
		else if(gesamtBereich < 1000){
			rundefaktor = 50;
		}
		else if(gesamtBereich < 2500){
			rundefaktor = 100;
		}
		else if(gesamtBereich < 10000){
			rundefaktor = 500;
		}
		else{
			rundefaktor = 1000;
		}

		return rundefaktor;

	}


	/**Methode, die je nach Größe der Werte den richtigen yBorderDistance
	 * Wert einstellt
	 * 
	 *
	 */
	public void setBorderDistance(){

		if(lastYElement < 100){
			yBorderDistance = 15;
		}
		else if(lastYElement < 1000){
			yBorderDistance = 25;
		}
		else if(lastYElement < 10000){
			yBorderDistance = 30;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JComponent#paint(java.awt.Graphics)
	 */
	@Override
	public void paint(Graphics grphcs) {
		int y, x;
		super.paint(grphcs);

		calculateScalation(); //calculateScalation einmal ausrechnen

		/**
		 * Zeichnen der y-Skalenstiche
		 */

		for (int i = 0; i <= this.lineSektors; i++) {

			y = getHeight() - xBorderDistance - i * lineDistance;

			if (i == 0 || i == this.lineSektors) {
				grphcs.setColor(Color.black); 
			} 
			else {
				grphcs.setColor(Color.gray); // Lese-Linien werden 
			}							//grau gezeichnet

			grphcs.drawLine(yBorderDistance, y, lastXPoint, y);

			grphcs.drawString(Integer.toString(firstYRound+yScale*i), 0 , y+10);

		}

		/**
		 * Zeichnen der x-Skalenstiche
		 */


		for (int j = 0; j <= this.rowSektors; j++) {
			x = (this.yBorderDistance + j * this.rowDistance);

			if (j == 0 || j == this.rowSektors) {// Nur die Abgrenzungen werden
				// schwarz gezeichnet
				grphcs.setColor(Color.black);
			} else {
				grphcs.setColor(Color.gray); // Lese-Linien werden grau
				// gezeichnet
			}   
			grphcs.drawLine(x, getHeight() - xBorderDistance,
					x, lastYPoint);
			grphcs.drawString(Integer.toString(firstXRound+xScale*j), x-10 , getHeight());				
		}

		double xScale = this.rowDistance / (double) this.xScale; //Konstante zur Umrechnung in Pixel
		double yScale = this.lineDistance / (double) this.yScale; //dito


		/********Scan-Linien zeichen*************/

		grphcs.setFont(new Font("xxx", Font.BOLD, 12));

		int counter = 0;
		if(this.values.length > 0){counter = this.values.length;}
		else{counter = 0;}

		for(int k = 0;  k < values.length ; k++){


			if(colors.size() > 0 && values[k].length > 0){

				int j = 0;

				for (Iterator<String> it = colors.keySet().iterator(); it.hasNext()
				&& j < values[k].length; j++) {

					String st = it.next();


					grphcs.setColor(colors.get(st)); 

					int lauf = 0; //Rot ist die 0te, also der gesetzte Standardwert

					//Sich die richtige Zeile abholen
					if(st.equals("blue")){
						lauf = 2;
					}
					else if(st.equals("green")){
						lauf = 1;
					}
					else if(st.equals("gray")){
						lauf = 3;
					}

					int[] z = values[k][lauf]; 

					for(int i = 0;  i < z.length - 1 ; i++){

						//Wenn Werte fuer Signal in Bereich vorhanden
						if(i >= firstXRound && i <= lastXRound && ((int)z[i] >= firstYRound && (int)z[i] <= lastYRound || (int)z[i+1] >= firstYRound && (int)z[i+1] <= lastYRound)){

								//Differenzlinien-Zeichnung
								grphcs.drawLine(
										(this.yBorderDistance+ (int) (xScale * (i-firstXRound))),
										(getHeight()-xBorderDistance- (int) (yScale * (z[i]-firstYRound))),
										(this.yBorderDistance+ (int) (xScale * (i+1-firstXRound))),
										(getHeight()-xBorderDistance- (int) (yScale * (z[i+1]-firstYRound)))
										);

						}
					}

					//Pixelbreiten anzeigen
					if(showPixelwidth){

						for (int i = 0; i < 2; i++) {
							int a;
								a = yBorderDistance + (int)(xScale *(storageValues[j][i][0] + storageValues[j][i][2]/3-firstXElement));

							int b = getHeight() - xBorderDistance - (int) (yScale * (storageValues[j][0][1]-firstYElement));

							b=b+(j+1)*15;

							grphcs.drawString( String.valueOf(storageValues[j][i][2]), a, b);
						}
					}

				}



			}

		}


		/**Wenn Rechteck gezeichnet wird, da Maus gedrückt ist,
		 * wird es gezeichnet
		 */
		if(printRectangle){
			int xRec = 0, yRec = 0, width = 0, height = 0;

			//Wenn der Anfang links ist
			if(motion.getXPosition() >= mouseAction.getXStart()){
				xRec = mouseAction.getXStart();
				width = motion.getXPosition()-mouseAction.getXStart();
			}
			//Wenn der Anfang rechts ist
			else{
				xRec = motion.getXPosition();
				width = mouseAction.getXStart()-motion.getXPosition();
			}

			//Wenn der Anfang oben ist
			if(motion.getYPosition() >= mouseAction.getYStart()){
				yRec = mouseAction.getYStart();
				height = motion.getYPosition()-mouseAction.getYStart();
			}
			//Wenn der Anfang unten ist
			else{
				yRec = motion.getYPosition();
				height = mouseAction.getYStart()-motion.getYPosition();
			}


			grphcs.setColor(Color.black);
			grphcs.drawRect(xRec, yRec, width, height);
		}

	}

	/** Methoden zur Koordinatenausgabe
	 * 
	 *
	 */
	public int getXElements(){return lastXElement - firstXElement;}
	public int getYElements(){return lastYElement - firstYElement;}

	public int getRoundXElements(){return lastXRound - firstXRound;}
	public int getRoundYElements(){return lastYRound - firstYRound;}



	public void setScale(int x1, int y1, int x2, int y2){

		double yScale = 0, xScale = 0;
		int newElement;

		double valueX = getRoundXElements();
		double valueY = getRoundYElements();

		xScale = valueX/(double)(lastXPoint - yBorderDistance);
		newElement = (int)((double)(x1-yBorderDistance)*xScale)+firstXRound;
		if(newElement< this.defaultXScale){
			firstXElement = (Math.max(firstXElement, newElement));
		}


		yScale = valueY/(double)(getHeight()-xBorderDistance-lastYPoint);
		newElement = (int)((double)(getHeight()-xBorderDistance-y1)*yScale)+firstYRound;
		if(newElement< this.defaultYScale){
			firstYElement = (Math.max(firstYElement, newElement));
		}

		xScale = valueX/(double)(lastXPoint - yBorderDistance);
		newElement = (int)((double)(x2-yBorderDistance)*xScale)+firstXRound;
		if(newElement>0){
			lastXElement = Math.min(lastXElement, newElement);
		}

		yScale = valueY/(double)(getHeight()-xBorderDistance-lastYPoint);
		newElement = (int)((double)(getHeight()-xBorderDistance-y2)*yScale)+firstYRound;
		if(newElement>0){
			lastYElement = Math.min(lastYElement, newElement);
		}

		if(firstXElement == lastXElement && lastXElement != this.defaultXScale){
			lastXElement++;
		}
		else{
			firstXElement--;
		}
		if(firstYElement ==lastYElement && lastYElement != this.defaultYScale){
			lastYElement++;
		}
		else{
			firstYElement--;
		}

		this.firstXRound = round(firstXElement, getXElements(), false);
		this.firstYRound = round(firstYElement, getYElements(), false);

		this.lastXRound = round(lastXElement, getXElements(), true);
		this.lastYRound = round(lastYElement, getYElements(), true);

		this.calculateScalation();
		try{
			this.validate();
			this.repaint();
		}
		catch(Exception e){
			System.out.println(e.getMessage());
		}
	}	

	public void resetScale(){
		//use default values
		firstXRound = 0;
		firstXElement = 0;
		firstYRound = 0;
		firstYElement = 0;

		this.lastXElement = defaultXScale;
		this.lastYElement = defaultYScale;

		this.lastXRound = round(lastXElement, getXElements(), true);
		this.lastYRound = round(lastYElement, getYElements(), true);

		this.calculateScalation();
		try{
			this.validate();
			this.repaint();
		}
		catch(Exception e){
			System.out.println(e.getMessage());
		}
	}

	public void resetScaleAttributes(){
		yScale = 0; lineDistance = 0; lineSektors = 0; xScale = 0; rowDistance = 0; rowSektors = 0;
	}

	/**
	 * @return the colors
	 */
	public HashMap<String, Color> getColors() {
		return colors;
	}

	/**
	 * @param colors the colors to set
	 */
	public void setColors(HashMap<String, Color> colors) {
		this.colors = colors;
	}

	/**
	 * @return the values
	 */
	public int[][][] getValues() {
		return values;
	}

	/**
	 * @param values the values to set
	 */
	public void setValues(int[][][] values) {
		this.values = values;
	}

	/**
	 * @return the printRectangle
	 */
	public boolean getPrintRectangle() {
		return printRectangle;
	}

	/**
	 * @param printRectangle the printRectangle to set
	 */
	public void setPrintRectangle(boolean printRectangle) {
		this.printRectangle = printRectangle;
	}

	/**
	 * @return the showPixelwidth
	 */
	public boolean isShowPixelwidth() {
		return showPixelwidth;
	}

	/**
	 * @param showPixelwidth the value for showPixelwidth to set
	 */
	public void setShowPixelwidth(boolean showPixelwidth) {
		this.showPixelwidth = showPixelwidth;
	}

	/**
	 * @return the storageValues
	 */
	public int[][][] getStorageValues() {
		return storageValues;
	}

	/**
	 * @param storageValues the storageValues to set
	 */
	public void setStorageValues(int[][][] storageValues) {
		this.storageValues = storageValues;
	}

	public void setNumSensors(int numSensors){
		this.numSensors = numSensors;
	}

	public void setWidth(int x){
		this.x = x;
	}

	public void setHeight(int y){
		this.y = y;
	}

}
