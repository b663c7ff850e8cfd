/*
 * Configures log4j for the program and hands out a shared logger named general. The singleton is
 * built during class initialisation. Its constructor picks a pattern layout and, with SET_LOG set
 * to ONE, attaches a console appender to the general logger at level ALL. Once setFileName
 * supplies a name, setRootLogger attaches a file appender to the root logger, in /var/log/rowe/ on
 * Linux and in the temp directory elsewhere. Messages sent to the general logger reach both its
 * console appender and, through log4j additivity, the root's file appender.
 */
package rowe.common_components;

import java.io.IOException;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.SimpleLayout;

public class Logging {

	private Object layout = null;
	private Object fileAppender = null;
	private ConsoleAppender consoleAppender = null;
	private String fileName = null;
	private String filePath = "data/log/";

	// currently the TIME_INTERVAL_MINUTE-format is not used
	private final static String TIME_INTERVAL_MINUTE = "'.'yyyy-MM-dd_HH-mm";			
	// currently the FileAppender is used and not the DailyRollingFileAppender.
	private final static String FILE_APPENDER = "FileAppender";												
	private static String SET_LOG = "ONE";																	
	private final static String SET_LOG_NAME = "general";
	private static Level SET_LOG_LEVEL = Level.ALL;
	
	/**
	 * These statics are declared before instance, so they are already set when the constructor
	 * runs and uses them.
	 */
	private static Logger loggerRoot = Logger.getRootLogger();
	private static Logger logger = Logger.getLogger(SET_LOG_NAME);
	private static final Logging instance = new Logging();

	private Logging(){
		// fileName is still null here, so the setRootLogger call made inside setLayout adds no
		// appender yet.
		setLayout("PatternLayout");
		if (SET_LOG.equals("ALL")) {
			viewAllLogs();
		}
		else if (SET_LOG.equals("ONE")) {
			viewLog(SET_LOG_NAME, SET_LOG_LEVEL);
		}
		else if (SET_LOG.equals("NONE")) {
			closeLog();
		}
	}
	
	public static Logging getInstance(){
		return instance;
	}
	
	public Object getLayout(){
		return layout;
	}
	
	public void setLayout(String layoutType){
		if(layoutType.equals("PatternLayout")){
			// Each line holds an ISO8601 timestamp, the level padded to five characters, the
			// thread, source file and line, then the message.
			layout = new PatternLayout("%d{ISO8601}|%-5p|[%t]|%F:%L| %m%n");
		}
		else {
			layout = new SimpleLayout();
		}
		setRootLogger();
	}
	
	public String getFileName(){
		return fileName;
	}
  
	public void setFileName(String fileName){
		this.fileName = fileName;
		
		setRootLogger();
	}
	
	private void setRootLogger(){
		
		// Each call made while a name is set attaches another file appender; earlier appenders
		// stay on the root logger.
		if (fileName != null) {
			String osname =	System.getProperty("os.name");		// "linux" or "windows 7" or "windows vista" or "windows xp" or "windows nt"
			if (osname.toLowerCase().equals("linux")){
				filePath = "/var/log/rowe/";	
			}
			else{
				filePath = System.getProperty("java.io.tmpdir");
			}
			
			try 
			{
				if (FILE_APPENDER.equals("FileAppender")) 
				{
			      // Append is false, so the log file is truncated when the appender is created.
			      fileAppender = new FileAppender((Layout) layout, filePath + fileName, false);
				}
				else if (FILE_APPENDER.equals("DailyRollingFileAppender")) 
				{
					fileAppender = new DailyRollingFileAppender 
										(
										 (Layout) layout, 
										 filePath + fileName, 
										 TIME_INTERVAL_MINUTE
										);
				}
				else
				{
					fileAppender = new FileAppender((Layout) layout, filePath + fileName, false);
				}
													
			    loggerRoot.addAppender((Appender) fileAppender);
			    loggerRoot.setLevel(Level.ALL);
			    System.err.println("Logfile created: "+filePath+fileName);
			} 
			catch (IOException e) 
		    {
				System.err.println("no file for logging won't be created!");
			}																						   
		}
	} 		
		
	
	public void viewAllLogs(){
		consoleAppender = new ConsoleAppender((Layout) layout);
		loggerRoot.addAppender(consoleAppender);
		loggerRoot.setLevel(Level.ALL);
	}
	
	public void viewLog(String name, Level level){
		consoleAppender = new ConsoleAppender((Layout) layout);
		Logger logger = Logger.getLogger(name);
		logger.addAppender(consoleAppender);
		logger.setLevel(level);
	}
	
	public void closeLog(){
		loggerRoot.removeAppender(consoleAppender);
	}
	
	public static Logger getLogger() {
		return logger;
	}

	
}
