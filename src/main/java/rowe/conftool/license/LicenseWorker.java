package rowe.conftool.license;

import java.util.HashMap;

/**
 * Callbacks for showing license data and following an install. LicensePanel2 shows an animation
 * between licenseInstallActive and licenseInstallFinished.
 */
public interface LicenseWorker {

	/**
	 * Called when there is no license installed
	 */

	public void printNoLicense();
	
	
	/**
	 * Called when the license data was received.
	 * 
	 * @param licenses
	 */
	
	public void printLicense(HashMap<String,Object> licenses);

	
	/**
	 * Called when the license installation starts
	 */
	
	public void licenseInstallActive();

	/**
	 * Called when the license installation has finished
	 * @param result result code of the installation
	 */
	
	public void licenseInstallFinished(int result);
	
	
}
