package rowe.conftool.costcontrol;

/**
 * 
 * Interface to get all admin classes for search panel and information
 * 
 */
public interface CInterface {

	/** Liefert die adminclasses zurueck
	 * @return Cost_Adminclasses
	 */
	public Cost_Adminclasses getAdminclasses();

	/**
	 * @return String Header Text of panel
	 */
	public String getHeaderText();

}
