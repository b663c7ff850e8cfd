/*
 * Keeps one background connection to a message service on port 10001 and routes the text lines it
 * receives into the application. The first getInstance call records host and mode in static
 * fields, builds the single instance, whose session id is computed from those fields during
 * construction, and starts its thread; later calls only update the static fields. run logs in with
 * an APPLET line carrying the session id, then reads lines until the stream ends. It hands each
 * line to ConfigManager in desktop-manager mode or to DesktopManager otherwise. sendMessage opens
 * a separate short-lived connection for each message.
 */
package rowe.conftool.status;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.SecureRandom;

import rowe.common_components.Logging;
import rowe.common_components.gui.components.DesktopManager;
import rowe.common_components.interfaces.ImageInterface;
import rowe.common_components.interfaces.ImageInterfaceException;
import rowe.conftool.ConfigManager;

public class AppConfInterface extends Thread
{
	/**
	 * Single shared instance; its thread is started once, when it is created.
	 */
	private static AppConfInterface me = null;
	private static String me_sessionId;
	/**
	 * Read by run for every received line, so a later getInstance call with a different flag
	 * changes where the following messages go.
	 */
	private static boolean isDesktopMgr = false;

	private AppConfInterface(){}

	private static String host_ip = "localhost";

	/**
	 * The host given here is only used outside desktop-manager mode; in desktop-manager mode run
	 * asks ImageInterface for the host instead.
	 */
	public static AppConfInterface getInstance(String host_ip, boolean isDesktopMgr){
		AppConfInterface.host_ip = host_ip;
		AppConfInterface.isDesktopMgr = isDesktopMgr;
		if(me==null)
		{
			me = new AppConfInterface();
			me.start();
		}
		return me;
	}

	public static AppConfInterface getInstance(String _meSessionId){
		me_sessionId=_meSessionId;
		return getInstance(true);
	}

	public static AppConfInterface getInstance(boolean _isdesktopmgr){
		isDesktopMgr=_isdesktopmgr;

		if(me==null)
		{
			me = new AppConfInterface();
			me.start();
		}
		Logging.getLogger().debug("getInstance AppConfInterface: "+isDesktopMgr);
		return me;
	}

	/**
	 * Builds a 10-character id from the 36 digits and lowercase letters, each character drawn
	 * independently with SecureRandom.
	 */
	private String random_session()
	{
		String chars = "0123456789abcdefghijklmnopqrstuvwxyz";
		SecureRandom rand = new SecureRandom();
		int range = chars.length();
		int size = 10;
		StringBuffer buf = new StringBuffer();
		for(int i = 0; i < size; i++) buf.append(chars.charAt(rand.nextInt(range)));
		return buf.toString();
	}

	// Outside the desktop manager a fresh callback session id is generated on each call
	private String getSessionId()
	{
		String session = "conf" + me_sessionId;
		if(!isDesktopMgr){
			me_sessionId = random_session();
			session = "desktopManagerCallback" + me_sessionId;
		}

		return session;
	}

	public String getMeSessionId()
	{
		return me_sessionId;
	}

	// drawn when the interface is made, before the desktop manager reads it to start the applications
	private final String sessionId = getSessionId();

	public void run()
	{
		try
		{
			String appcon = "APPLET";
			String myIP = "";
			String host;
			if(isDesktopMgr){
				host = ImageInterface.get().getHost();

			}else{
				host = host_ip;
			}
			Logging.getLogger().debug("Conftool AppCon Host: " + host);

			Socket eingangSocket = new Socket(host, 10001);

			Writer eingangStreamWriter = new OutputStreamWriter(eingangSocket.getOutputStream());

			// The first line sent is APPLET:<sessionId>, e.g. APPLET:confabc in desktop-manager
			// mode when me_sessionId is abc.
			String login = appcon+":" + sessionId;
			eingangStreamWriter.write(login + "\n");
			eingangStreamWriter.flush();

			String msg;
			BufferedReader in = new BufferedReader(new InputStreamReader(eingangSocket.getInputStream()));

            try{

                while(true)
                {
                    msg = in.readLine();
                    // readLine returns null once the peer closes the connection; the loop then
                    // ends and the thread finishes without reconnecting.
                    if(msg == null) break;

                    Logging.getLogger().debug("CM.AppCon: rcvd msg: " + msg);

                    if(isDesktopMgr){
                        ConfigManager.getInstance().startTab(msg);
                    }else{
                        // Messages that arrive while no DesktopManager instance exists are logged
                        // and then dropped.
                        if(DesktopManager.getInstance()!=null)
                            DesktopManager.getInstance().doAppletMessage(msg);
                    }
                }

            }catch(Exception ee){
                ee.printStackTrace();
            }




		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call opens its own connection to the ImageInterface host, sends serviceType:msg as one
	 * line and closes it; failures are only printed, and the result is 0 in every case.
	 */
	public static int sendMessage(String serviceType, String msg)
	{
		try {
			Socket socket = new Socket(ImageInterface.get().getHost(), 10001);
			Writer out = new OutputStreamWriter(socket.getOutputStream());
			String str = serviceType+":"+msg;
			out.write(str + "\n");
			out.flush();
			socket.close();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ImageInterfaceException e) {
			e.printStackTrace();
		}
		return 0;
	}



}
