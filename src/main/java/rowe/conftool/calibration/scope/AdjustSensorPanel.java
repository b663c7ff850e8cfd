/*
 * Measures, for one sensor, the width of a bright run in a left window and in a right window of
 * each of four color channels, and shows the left-minus-right difference per channel.
 * scanlineMeasure walks each channel looking for runs at or above the black threshold. In each
 * window it keeps the widest run longer than 50 samples and refines that width with a sub-sample
 * correction at both edges. It then passes the four-by-two result to updateSetupLabels, which
 * writes one difference per channel, colored green when it lies within maxDiff either way.
 * setSensorLabel places the sensor title on one of two sides depending on its parity.
 */
package rowe.conftool.calibration.scope;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class AdjustSensorPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JPanel mainPanel;
	private JPanel panel1;
	private JPanel panel2;

	private JLabel label1;
	private JLabel label2;
	private JLabel label3;
	private JLabel label4;
	private JLabel label5;
	private JLabel label6;
	private JLabel label7;
	private JLabel label8;
	private JLabel label9;
	private JLabel label10;

	/**
	 * Tolerance for the left-minus-right width difference. The test is strict, so exactly 5.5 or
	 * -5.5 shows in black.
	 */
	private double maxDiff = 5.5;

	public AdjustSensorPanel() {
		
		initComponents();
	}

	public void setSensorLabel(int id) {
		// Even ids show their title in label2 and drop panel1's border; odd ids use label1 and
		// drop panel2's border.
		if (id % 2 == 0) {
			panel1.setBorder(null);
			label1.setText("");
			label2.setText("Sensor " + id);
		} else {
			panel2.setBorder(null);
			label2.setText("");
			label1.setText("Sensor " + id);
		}
	}

	public void scanlineMeasure(int[][] valuesRGB, int schwarzZW) {

		int i, pos = 0, zahler = 0, x0 = 0, x1 = 0;
		// Row j is the color channel, column 0 is the left window and column 1 is the right
		// window. A window with no qualifying run stays 0.
		double[][] measure = new double[4][2];

		// Nullen der Matrix
		for (int j = 0; j < measure.length; j++)
			for (int k = 0; k < measure[j].length; k++)
				measure[j][k] = 0;

		for (int j = 0; j < valuesRGB.length; j++) {
			int xMaxRechts = 0;
			int xMaxLinks = 0;
			// Scans a fixed 3264 samples and also reads values[i + 1], so each channel array needs
			// at least 3265 entries.
			for (i = 0; i < 1632 * 2; i++) {
				int[] values = valuesRGB[j];
				// mal die linke Flanke messen ...
				if (zahler == 0) {

					// A run starts at the first sample at or above the threshold, and zahler then
					// marks that the scan is inside a run.
					if (values[i] >= schwarzZW) {
						zahler = 1;
						x0 = i;
					}
				}
				if (zahler != 0) {
					// A run ends at its last bright sample i, either just before a drop below the
					// threshold or at the second-last array index.
					if (values[i + 1] < schwarzZW || i == (values.length - 2)) {
						zahler = 0;
						// Left window: the run must start after 0 and before 2000 and end before
						// 1800. It counts only if it is wider than 50 samples and wider than the
						// best run so far. The right-window test below needs start and end
						// strictly between 1750 and 3250; this overlaps the left window, so one
						// run can be measured in both.
						if ((x0 > 0) && (x0 < 1000 * 2) && (i > 0)
								&& (i < 900 * 2)) {
							// Entspricht die Breite des "empfundenen" Peaks der
							// erwarteten?
							if (((i - x0) > 50) && (xMaxLinks < (i - x0))) {

								// .. nur dann 'nen Wert ermitteln (interpoliert)
								xMaxLinks = (i - x0);
								x1 = i;
								// Each edge correction is the fraction of the edge step that lies
								// above the threshold. With a threshold of 2000 and left-edge
								// values of 1000 then 3000, the correction is 1000 / 2000 = 0.5.
								double messwert0 = ((double) values[x0] - schwarzZW);
								double messwertLinks = ((double) values[x0]
										- values[x0 - 1]);
								double absDiffLinks = messwert0 / messwertLinks;

								double messwert1 = ((double) values[x1] - schwarzZW);
								double messwertRechts = ((double) values[x1]
										- (double) values[x1 + 1]);
								double absDiffRechts = messwert1
										/ messwertRechts;

								// For example, 0.5 + 60 + 0.25 gives an interpolated width of
								// 60.75.
								measure[j][0] = absDiffLinks + (x1 - x0)
										+ absDiffRechts;

								System.out.println("L: X0 = " + x0);
								System.out.println("L: X1 = " + x1);
								System.out.println("L: Messwert(X0) = "
										+ values[x0]);
								System.out.println("L: Messwert(X0 - 1) = "
										+ values[x0 - 1]);
								System.out.println("L: Messwert(X1) = "
										+ values[x1]);
								System.out.println("L: Messwert(X1 + 1) = "
										+ values[x1 + 1]);
								System.out.println("L: left: " + absDiffLinks);
								System.out.println("L: right: " + absDiffRechts);
								System.out.println("L: measure =  "
										+ absDiffLinks + " " + xMaxLinks + " "
										+ absDiffRechts);
								System.out.println("L: measure: "
										+ measure[j][0]);
								System.out.println("==> L: w = " + xMaxLinks);
							}
						}

						// das ganze noch mal, aber für den rechten Sensor
						if ((x0 > (875 * 2)) && (x0 < (1625 * 2))
								&& (i > (875 * 2)) && (i < (1625 * 2))) {
							// Entspricht die Breite des "empfundenen" Peaks der
							// erwarteten?
							if (((i - x0) > 50) && (xMaxRechts < (i - x0))) {

								// .. nur dann 'nen Wert ermitteln (interpoliert)
								xMaxRechts = (i - x0);
								x1 = i;
								double messwert0 = ((double) values[x0] - schwarzZW);
								double messwertLinks = ((double) values[x0]
										- values[x0 - 1]);
								double absDiffLinks = messwert0 / messwertLinks;

								double messwert1 = ((double) values[x1] - schwarzZW);
								double messwertRechts = ((double) values[x1]
										- (double) values[x1 + 1]);
								double absDiffRechts = messwert1
										/ messwertRechts;

								measure[j][1] = absDiffLinks + (x1 - x0)
										+ absDiffRechts;

								System.out.println("R: X0 = " + x0);
								System.out.println("R: X1 = " + x1);
								System.out.println("R: Messwert(X0) = "
										+ values[x0]);
								System.out.println("R: Messwert(X0 - 1) = "
										+ values[x0 - 1]);
								System.out.println("R: Messwert(X1) = "
										+ values[x1]);
								System.out.println("R: Messwert(X1 + 1) = "
										+ values[x1 + 1]);
								System.out.println("R: left: " + absDiffLinks);
								System.out.println("R: right: " + absDiffRechts);
								System.out.println("R: measure: "
										+ measure[j][1]);
								System.out.println("==> R: w = " + xMaxRechts);
							}
						}
					}
				}
			}

			// Prints the difference of the whole-sample widths, without the edge corrections.
			System.out.println("Farbe " + j + ": Diff_w = "
					+ (xMaxLinks - xMaxRechts));
		}
		updateSetupLabels(measure);
	}

	public void updateSetupLabels(double[][] measure) {

		String text = "";
		DecimalFormat decimal = new DecimalFormat("0.0");
		int j = 0;
		int k = 0;

		// All value labels are cleared first, so each call shows only the new measurement.
		label3.setText("");
		label4.setText("");
		label5.setText("");
		label6.setText("");
		label7.setText("");
		label8.setText("");
		label9.setText("");
		label10.setText("");

		// j selects the channel and k stays 0, so diff is the left width minus the right width.
		// For example, 60.7 and 57.5 show "3.2" in green, while a difference of 6.0 shows in
		// black.
		for (int i = 0; i < 4; i++) {
			double diff = measure[j][k] - measure[j][k + 1];
			switch (j) {
			case 0:
				label3.setText(text);
				if (diff < maxDiff && diff > maxDiff * (-1))
					label7.setForeground(Color.green);
				else
					label7.setForeground(Color.black);
				label7.setText(decimal.format(diff));
				break;

			case 1:
				label4.setText(text);
				if (diff < maxDiff && diff > maxDiff * (-1))
					label8.setForeground(Color.green);
				else
					label8.setForeground(Color.black);
				label8.setText(decimal.format(diff));
				break;
			case 2:
				label5.setText(text);
				if (diff < maxDiff && diff > maxDiff * (-1))
					label9.setForeground(Color.green);
				else
					label9.setForeground(Color.black);
				label9.setText(decimal.format(diff));
				break;
			case 3:
				label6.setText(text);
				if (diff < maxDiff && diff > maxDiff * (-1))
					label10.setForeground(Color.green);
				else
					label10.setForeground(Color.black);
				label10.setText(decimal.format(diff));
				break;
			default:
				break;
			}
			j++;
		}

	}

	private void initComponents() {
		// JFormDesigner - Component initialization - DO NOT MODIFY
		// //GEN-BEGIN:initComponents

		try {
			FormCreator formCreator = new FormCreator(FormLoader
					.load("rowe/conftool/calibration/scope/AdjustSensorPanel.jfd"));

			formCreator.setTarget(this);
			mainPanel = (JPanel) formCreator.create();
			panel1 = formCreator.getPanel("panel1");
			panel2 = formCreator.getPanel("panel2");
			label1 = formCreator.getLabel("label1");
			label2 = formCreator.getLabel("label2");
			label3 = formCreator.getLabel("label3");
			label4 = formCreator.getLabel("label4");
			label5 = formCreator.getLabel("label5");
			label6 = formCreator.getLabel("label6");
			label7 = formCreator.getLabel("label7");
			label8 = formCreator.getLabel("label8");
			label9 = formCreator.getLabel("label9");
			label10 = formCreator.getLabel("label10");

			this.setLayout(new BorderLayout());
			this.add(mainPanel, BorderLayout.CENTER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// JFormDesigner - End of component initialization
		// //GEN-END:initComponents

	}
}
