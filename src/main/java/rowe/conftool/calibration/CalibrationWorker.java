/*
 * Declares one query, implemented by CalibrationPanel2, reporting whether calibration has
 * completed.
 */
package rowe.conftool.calibration;

public interface CalibrationWorker {
	
	 public boolean isFinished();


}
