package rowe.scanner;

/**
 * Error of a call to the scanner service: the faultCode of its result and the faultString as message.
 * Codes of the client itself: 100000 invalid result, 100002 missing key, 100003 connection error.
 */
public class ScanInterfaceException extends Exception {

	private static final long serialVersionUID = 1L;
	private final int faultCode;

	public ScanInterfaceException(int faultCode, String message) {
		super(message);
		this.faultCode = faultCode;
	}

	public int getFaultCode() {
		return faultCode;
	}
}
