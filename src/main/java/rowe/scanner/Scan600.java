/*
 * Holds one shared ScanInterface, ScanController and IOController for the whole program, built
 * against a single host by init.
 */
package rowe.scanner;

import java.net.URL;

import org.apache.xmlrpc.XmlRpcException;

import rowe.scanner.scan600.IOController;
import rowe.scanner.scan600.ScanController;

public class Scan600
{
	public static ScanInterface scanInterface;
	public static ScanController scanController;
	public static IOController ioController;

	public static void init(URL host)
	{
		try
		{
			scanInterface = new ScanInterface(host);
			scanController = new ScanController(host);
			ioController = new IOController(host);
		}
		catch (XmlRpcException e)
		{

			// A failure leaves this field and any later ones at their previous values, null before
			// the first call.
			e.printStackTrace();
		}
	}
}
