/*
 * Draws a bar chart of per-sensor values on a Swing panel. paint first rounds yElements up to a
 * maximum axis value. It then tries 1 to 100 grid lines and keeps the count whose pixel spacing
 * lies closest to bestPixelDistance; that spacing fixes the pixels-per-unit factor used for bar
 * heights. Each row of values becomes one sensor group, with an equal gap after every bar. Bars
 * take colors from the colors map in its iteration order, restarting for each group, and both maps
 * are read afresh on every repaint.
 */
package rowe.conftool.calibration.scope;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JPanel;

public class Balkendiagramm  extends JPanel {
	
	private static final long serialVersionUID = 7094876311715751541L;
	/**
	 * Top of the y axis used by the no-argument constructor.
	 */
	public static int yScale = 100;
	private HashMap<String, Color> colors = new HashMap<String, Color>();
	/**
	 * One row per sensor and one entry per bar; paint sizes every group from the length of row 0.
	 */
	private double[][] values = new double [0][0];
	private int yElements;
	/**
	 * Despite its name, this is the bottom margin below the baseline; yBorderDistance is the left
	 * margin.
	 */
	private int xBorderDistance = 20;
	private int yBorderDistance = 20;
	/**
	 * Target gap in pixels between neighbouring grid lines.
	 */
	private int bestPixelDistance = 35;
	
	public Balkendiagramm(int yScale){
		yElements = yScale;
		setBorderDistance();
	}
	
	public Balkendiagramm(){
		yElements = yScale;
		setBorderDistance();
	}
	
	/**
	 * The left margin grows with the size of the largest axis value: below 10 gives 15, below 100
	 * gives 25, below 1000 gives 30, and otherwise the initial 20 stays.
	 */
	public void setBorderDistance(){
		if(yElements < 10)
			yBorderDistance = 15;
		else if(yElements < 100)
			yBorderDistance = 25;
		else if(yElements < 1000)
			yBorderDistance = 30;
	}
	
	/**
	 * Compares absolute distances from bestPixelDistance, and ties keep the old spacing: old 40
	 * and new 30 both differ by 5, so the result is false. An old value of 0 means no spacing has
	 * been chosen yet, so any new one wins.
	 */
	public boolean comparePixelDistance(int pixels_old, int pixels_new){
		boolean ret = true;
		int new_distance = 0, old_distance = 0;
		
		new_distance = bestPixelDistance - pixels_new;
		if(new_distance < 0)
			new_distance *= -1;
		
		old_distance = bestPixelDistance - pixels_old;
		if(old_distance < 0)
			old_distance *= -1;
		
		if(new_distance < old_distance || pixels_old == 0)
			ret = true;
		else
			ret = false;
		
		return ret;
	}
	
	/**
	 * Step that axis labels must be multiples of; for example, 255 elements gives 10.
	 */
	public int getRoundFactor(int elements){
		int ret = 0;
		
		if(elements < 50)
			ret = 1;
		else if(elements < 100)
			ret = 5;
		else if(elements < 1000)
			ret = 10;
		else
			ret = 100;
		
		return ret;
	}
	
	/**
	 * Trial division from 2 to i-1; for 0, 1 and 2 the loop never runs, so all three return true.
	 */
	public boolean isPrim(int i){
		boolean ret = true;
		
		for(int k=2; k<i; k++)
			if((i % k) == 0)
				return false;
		
		return ret;
	}
	
	public void paint(Graphics g) {
		int y=0, y2=0;
		super.paint(g);
		int xw = getWidth();
		Collection colorsCollection = colors.values();
		
		int pixelsPerLine = 0, valuesPerLine = 0,  lines = 0, roundFactor, maxValue;
		double factor = 0.0;
		
		//round number of labeled y values per sensor
		roundFactor = getRoundFactor(yElements);
		
		// Rounds down to a multiple of roundFactor, then adds one step if anything was cut off or
		// the count is prime, so the maximum has divisors to split by: 255 becomes 260, 47 becomes
		// 48, and 100 stays 100.
		maxValue = yElements / roundFactor;
		maxValue = maxValue * roundFactor;
		
		if((yElements % roundFactor) != 0 || isPrim(yElements))
			maxValue += roundFactor;
		
		//compute number of labels and distance between lines
		for(int j=1; j<101; j++){
			int y_value, x_value;
			
			//number of pixels per line
			y_value = (getHeight() - xBorderDistance) / j;
			//value per line combined with round number factor
			x_value = maxValue / j;
			
			// A line count j qualifies only if it splits maxValue exactly into steps that are
			// multiples of roundFactor. With 350 usable pixels and maxValue 100, j = 10 gives 35
			// pixels per step of 10, an exact hit on bestPixelDistance.
			if(((x_value * j) == maxValue) && ((x_value % roundFactor) == 0)){
				if(comparePixelDistance(pixelsPerLine, y_value)){
					lines = j;
					pixelsPerLine = y_value;
					valuesPerLine = x_value;
				}
			}
		}
		
		// Pixels per value unit; 3.5 in the example above.
		factor = (double) pixelsPerLine / (double) valuesPerLine;
		
		//compute bar widths, then draw lines
		int a = 0, b = 0, c = 0, i = 0;
		if(colors.size() > 0 && values.length > 0){
			// Each bar takes one slot plus one gap slot. With yElements 100 (left margin 30),
			// width 630 and two sensors of three values: r = 12, a = 600, b = 50, the first bar
			// starts at c = 55, and the right edge xw = 630.
			int r = values.length * values[0].length * 2;
			a = getWidth() - yBorderDistance;
			b = a / r;
			c = b / 2 + yBorderDistance;
			xw = yBorderDistance + (values[0].length * values.length * b * 2);
		}
		for(int j=0; j<(lines+1); j++){
			y = getHeight() - xBorderDistance - (j * pixelsPerLine);
			if((j == 0) || (j == lines))
				g.setColor(Color.black);
			else
				g.setColor(Color.lightGray);
			
			if(j == lines)
				y2 = y;
			
			g.drawLine(yBorderDistance, y, xw, y);
			g.drawString(Integer.toString(valuesPerLine * j), 5, y+10);
		}
		
		//draw rectangles
		if(colors.size() > 0 && values.length > 0){
			int i2 = 0, k = 0;
			DecimalFormat df = new DecimalFormat("0.0");
			for(int j=0; j<values.length; j++){
				Iterator it = colorsCollection.iterator();
				double[] currentValues = values[j];
				
				// Vertical separator at the left edge of sensor group j.
				g.drawLine(yBorderDistance + (currentValues.length * b * 2 * j), y2, yBorderDistance + (currentValues.length * b * 2 * j), getHeight());
				
				g.setFont(new Font("xxx", Font.BOLD, 12));
				g.drawString("sensor " + (j+1), c + (a/values.length) * j, getHeight()-5);
				
				// i2 keeps counting across groups, so the bars of later sensors continue after
				// those of earlier ones.
				for(int i1=0; i1<currentValues.length; i1++, i2++){
					i = c + (2 * b * i2);
					// h is the bar's top edge and k is its height above the baseline.
					int h = getHeight()-xBorderDistance-(int)(factor*currentValues[i1]);
					int w = b;
					k = getHeight() - xBorderDistance - h;
					
					g.setColor( (Color) it.next());
					g.fillRect(i, h, w, k);
					g.setColor(Color.black);
					
					int _y, _x;
					// Values within 5 of the axis top get their label inside the bar, 15 pixels
					// below its top; others get it 10 pixels above the bar.
					if(currentValues[i1] >= (yElements-5))
						_y = h+15;
					else
						_y = h-10;
					if(currentValues[i1] >= 10.0)
						_x = i + (b/10);
					else
						_x = i + (b/9);
					g.drawString(String.valueOf(df.format(currentValues[i1])), _x, _y);
				}
			}
			
			// Closing vertical line at the chart's right edge.
			g.drawLine(xw, y2, xw, getHeight());
		}
	}

	public HashMap<String, Color> getColors() {
		return colors;
	}

	public void setColors(HashMap<String, Color> colors) {
		this.colors = colors;
	}

	public double[][] getValues() {
		return values;
	}

	public void setValues(double[][] values) {
		this.values = values;
	}
	
}
