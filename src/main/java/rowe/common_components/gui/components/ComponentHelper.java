/*
 * Formats Swing button and label text as small HTML templates and opens on-screen input aids. The
 * templates' size and style placeholders are filled from shared static font settings. setFontSizes
 * computes those settings once from fs_start and ScanManager.software, and setFontSizeInt or
 * checkGuiSizes clear the computed flag so the next formatting call recomputes them. In translate
 * mode, translateTipp collects key-to-translation pairs per component and shows them as its
 * tooltip. The keyboard and pad starters run their popups on new threads only when
 * useROWEKeyboards is true, and they report back through the Callback passed in.
 */
package rowe.common_components.gui.components;

import com.jformdesigner.runtime.FormCreator;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import rowe.common_components.interfaces.Callback;
import rowe.common_components.language.Language;
import rowe.conftool.parameter.FormatSection;
import rowe.conftool.rpcInterface.ScanInterface;

import spm.ScanManager;
import spm.popup.Popup_int_value;

/**
 * Font and tooltipps
 * 
 *
 */
public class ComponentHelper implements Callback {
	
	/**
	 * Starting value only; setFontSizes replaces it from fs_start on first use, and until then the
	 * name and value sizes are 14px and 15px.
	 */
	public static int font_size_int = 14;
	/**
	 * Base size from which setFontSizes derives font_size_int; setFontSizeInt changes it.
	 */
	public static int fs_start = 9;
	
	public static String font_size_name = font_size_int+"px";
	public static String font_size_value = (font_size_int+1)+"px";
	public static String font_style = "bold";
	/**
	 * The negative left and right margins push the button's text area wider than its bounds on
	 * both sides.
	 */
	public static Insets insets = new Insets(0, -16, 0, -16);
	/**
	 * Null until setFontSizes first runs.
	 */
	public static Font button_font;
	/**
	 * While true, setFontSizes keeps the current values; the manual size setters also set it.
	 */
	private static boolean font_created = false;
	public static boolean translate_modus = false;
	private static String properties_file = "(spm.jar)-locals.language.properties";
	
	/**
	 * Name and value, %font_size_name, %font_size_value, %font_style, %name and %value are replaced.
	 */
	public static String html_name_value = "<html><center><span style='font-size:\"%font_size_name\"; font-style:\"%font_style\"'>%name</span><br>" +
											"<span style='font-size:\"%font_size_value\"'><b>%value</b></span></center></html>";
	
	/**
	 * Both spans use the %font_size_value placeholder, so setValueSizes fills both with one size.
	 */
	public static String html_value = "<html><center><span style='font-size:\"%font_size_value\"; font-style:\"%font_style\"'>%name</span><br>" +
											"<span style='font-size:\"%font_size_value\"'><b>%value</b></span></center></html>";
	/**
	 * Nur Value, kein Name
	 */
	public static String html_without = "<html><center>" +
										"<span style='font-size:\"%font_size_value\"; font-style:\"%font_style\"'><b>%value</b></span>" +
										"</center></html>";

	public static String html_small_big = "<html><center><span style='font-size:\"%font_size_value\"'>%name</span><br>" +
													"<span style='font-size:\"%font_size_name\"; font-style:\"%font_style\"'><b>%value</b></span></center></html>";

	public static void twoSizes(JButton button, String title_name, String title_value){
		setFontSizes();
		button.setFont(button_font);
		button.setMargin(insets);
		button.setText(setNameValueSizes(title_name, title_value));
	}
	
	public static void oneSize(JButton button, String title_name, String title_value){
		setFontSizes();
		button.setFont(button_font);
		button.setMargin(insets);
		button.setText(setValueSizes(title_name, title_value));
	}
	
	public static void value(JButton button, String title_value){
		setFontSizes();
		button.setFont(button_font);
		button.setMargin(insets);
		button.setText(setValueSize(title_value, font_size_name));
	}
	
	public static void oneLabel(JLabel label, String title_value){
		setFontSizes();
		label.setText(setValueSize(title_value, font_size_value));
	}
	
	/**
	 * Placeholders are replaced in sequence, so a name containing %font_size_value, %font_style or
	 * %value text is itself substituted by a later replace; the value is inserted last and is left
	 * as given.
	 */
	public static String replace(String htmlString, String name, String value){
		setFontSizes();
		return htmlString
				.replace("%font_size_name", font_size_name).replace("%name", name)
				.replace("%font_size_value", font_size_value)
				.replace("%font_style", font_style)
				.replace("%value", value);
	}
	
	/**
	 * Worked example with fs_start 9: an empty or touch software value gives 9px names, 10px
	 * values, bold text and a 10-point font; any other non-tablet value gives 8px, 9px, plain text
	 * and 9 points; tablet gives 14px, 15px and 15 points.
	 */
	private static void setFontSizes(){
		
		if(!font_created) {
			if(!ScanManager.software.equals("tablet")) {
				if(ScanManager.software.equals("") || ScanManager.software.equalsIgnoreCase("touch")) {
					font_size_int = fs_start;
					font_style = "bold";
					button_font = new Font("sansserif",Font.BOLD, font_size_int+1);	
				}else {
					font_size_int = fs_start-1;
					font_style = "plain";
					button_font = new Font("sansserif",Font.PLAIN, font_size_int+1);
				}
				
				font_size_name = font_size_int+"px";
				font_size_value = (font_size_int+1)+"px";
			}else {
				// This branch leaves font_style at whatever value it already had.
				font_size_int = fs_start+5;
				button_font = new Font("sansserif",Font.BOLD, font_size_int+1);
				font_size_name = font_size_int+"px";
				font_size_value = (font_size_int+1)+"px";
			}
			

			
			font_created = true;
			System.out.println("font_created: "+button_font);
		}
	}
	
	private static String setValueSize(String text, String bigger){
		return html_without.replace("%font_size_value", font_size_value)
				.replace("%font_style", bigger)
				.replace("%value", text);
	}

	private static String setNameValueSizes(String text_name, String text_value){
		return html_name_value.replace("%font_size_name", font_size_name).replace("%name", text_name)
				.replace("%font_size_value", font_size_value)
				.replace("%font_style", font_style)
				.replace("%value", text_value);
	}
	
	/**
	 * Both size slots receive font_size_name; with the touch defaults, name and value are both
	 * 9px.
	 */
	private static String setValueSizes(String text_name, String text_value){
		return html_value
				.replace("%font_size_value", font_size_name).replace("%name", text_name)
				.replace("%font_style", font_style)
				.replace("%value", text_value);
	}
	
	/**
	 * Setting a size by hand marks the fonts as created, so a later setFontSizes won't overwrite
	 * it; button_font stays unchanged.
	 */
	public static void setFontSizeValue(String fsv){
		font_size_value = fsv;
		setButtonSize();
	}

	public static void setFontSizeName(String fsn){
		font_size_name = fsn;
		setButtonSize();
	}
	
	public static void setButtonFont(String style){
		font_style = style;
	}
	
	private static void setButtonSize(){
		font_created = true;
	}

	/**
	 * Clears the created flag so the next formatting call recomputes the sizes and button_font
	 * from the new base.
	 */
	public static void setFontSizeInt(int fs){
		fs_start = fs;
		font_created = false;
		System.out.println("setFontSizeInt: "+fs);
	}

	/**
	 * Store the translation in the componenets HashMap.<br>
	 * If the Translate Modus is set to true then the current tooltipp<br>
	 * of the component was be replaced by the translation of the current key.
	 * @param component
	 * @param key
	 * @param value
	 */
	public static void translateTipp(JComponent component, String key, String value){

		// Outside translate mode the call does nothing.
		if(translate_modus){
			// Pairs build up in the component's properties client property, so the tooltip lists
			// every key seen so far; a repeated key is overwritten, and HashMap order decides the
			// listing order.
			HashMap map = new HashMap();
			String prop_text = "";
			if(component.getClientProperty("properties") != null){
				map = (HashMap) component.getClientProperty("properties");
			}
			map.put(key, value);
			
			// properties_file is static and keeps whatever the last translateConf or translateCost
			// call set.
			prop_text = Language.__("Translate Modus")+"["+properties_file+"]";
			for(Object o : map.keySet()){
				prop_text += "<br><i>"+Language.__("key")+":</i> '<b>"+o+"</b>' <i>"+Language.__("is translate to:")+"</i> '<b>"+map.get(o)+"</b>'";
			}
			component.putClientProperty("properties", map);

			String tooltipp = "";
			if(component.getToolTipText() != null){
				tooltipp = component.getToolTipText()+"<br>";
			}
			// The tooltip is replaced with the full list each time.
			component.setToolTipText(html(prop_text));
		
			component.revalidate();
		}
	}

	private static String html(String text){
		// Strips an existing wrapper first so text that is already wrapped is not wrapped twice.
		String text_replaced = text.replace("<html><font size='+1'>", "").replace("</font></html>", "");
		return "<html><font size='+1'>"+text_replaced+"</font></html>";
	}
	
	public static void translateTipp(JComponent component, String key){
		translateTipp(component, key, Language.__(key));
	}

	public static void translateConf(JComponent component, String key) {
		// Changes the shared label for all later tooltips, not just for this component.
		properties_file = "(conftool.jar)-rowe.conftool.language.properties";
		translateTipp(component, key, rowe.conftool.Language.__(key));
	}
	
	public static void translateCost(JComponent component, String key) {
		properties_file = "(conftool.jar)-locals.language.properties";
		translateTipp(component, key, Language.__(key));
	}
	

	private static String current_gui_size = "standard";
	
	
	/**
	 * Set the new size of the gui if the gui-size has changed
	 */
	public static void checkGuiSizes(String new_gui_size) {
		
		System.out.println("checkGUI:"+current_gui_size+" "+new_gui_size);
		// Acts only on a change; since the start value is standard, a first call with standard
		// does nothing.
		if(!new_gui_size.equals(current_gui_size)) {
			current_gui_size = new_gui_size;
			// The looked-up value must be an integer string, or parseInt throws
			// NumberFormatException after current_gui_size has already been updated.
			String gui_size = FormatSection.getInstance().getFormatSectionValue("gui_size", new_gui_size, "standard");
			ComponentHelper.setFontSizeInt(Integer.parseInt(gui_size));
		}
	}
	

	public static void startOnboardTastatur() {
		// Starts the Windows on-screen keyboard without waiting for it to exit.
		String command = "cmd /c osk";
		try {
			Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * All four starters do nothing unless this flag is true; it defaults to false.
	 */
	public static boolean useROWEKeyboards = false;
	
	public static void startROWENumPad(final Callback caller, final FormCreator f, final String param, String start_text) {
		
		if(useROWEKeyboards) {
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					
					// The value is read as soon as show_popup returns, then the caller receives
					// the message numpad; the callback runs on this new thread, not on the event
					// thread.
					Popup_int_value.getInstance().show_popup(f, param, start_text);
					pad_value = Popup_int_value.getInstance().getValue();
					caller.callback(K.numpad.name());
				}
			}, "PoputpIntValue").start();
		}
	}	
	
	/**
	 * Holds the last number-pad result and keeps its initial text until the first pad finishes.
	 */
	private static String pad_value = "nichts";
	public static String pad_value() {
		return pad_value;
	}
	
	
	public static void startROWEKeyboard(final Callback caller, final String param, final String text) {
		
		if(useROWEKeyboards) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Parameters are set on the shared keyboard instance before it is shown.
					JKeyboard.getInstance().setParams(param, text);
					JKeyboard.getInstance().show_popup(caller, text);
				}
			}, "JKeyboard").start();
		}
	}
	
	public static void startROWEIntegerPad(final Callback caller, final String value, final String param) {
		
		if(useROWEKeyboards) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					JIntegerNumPad.getInstance().setStartValue(value, param);
					JIntegerNumPad.getInstance().show_popup(caller);
				}
			}, "JKeyboard").start();
		}
	}
	/**
	 * Reads from the same singleton that startROWEIntegerPad shows.
	 */
	public static String getIntegerPadValue() {
		return JIntegerNumPad.getInstance().getValue();
	}

	public static void startROWEDoublePad(final Callback caller, final String value, final String param) {
		
		if(useROWEKeyboards) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					JDoubleNumPad.getInstance().setStartValue(value, param);
					JDoubleNumPad.getInstance().show_popup(caller);
				}
			}, "JKeyboard").start();
		}
	}
	
	/**
	 * Reads from the same singleton that startROWEDoublePad shows.
	 */
	public static String getDoublePadValue() {
		return JDoubleNumPad.getInstance().getValue();
	}

	/**
	 * The parameter specify which pad to use.
	 */
	public static enum K{keyboard, numpad};
	
	/**
	 * Close the osk.exe by reading the PID Process-ID.
	 */
	public static void closeOnboardKeyboard() {
		
		// tasklist is run from system32 under the folder given by the windir environment variable.
		String windir = System.getenv("windir");
		String process = "tasklist.exe";
		String[] task = { windir + "\\system32\\" + process};

	
	  try {
		Process rt = Runtime.getRuntime().exec(task[0]);
		BufferedReader input =
			      new BufferedReader
				(new InputStreamReader(rt.getInputStream()));
			    String line;
			    while ((line = input.readLine()) != null) {
			      // Example: the line 'osk.exe   4321 Console' loses its first seven characters,
			      // is trimmed to '4321 Console', and its first space-separated token, 4321,
			      // becomes the PID passed to taskkill /F.
			      if(line.startsWith("osk")){
			    	  System.out.println(line);
			    	  String sub = line.substring("osk.exe".length());
			    	  int pid = Integer.parseInt(sub.trim().split(" ")[0]);
			    	  String command = "cmd /c taskkill /F /PID "+pid;
			    	  System.out.println(command);
			    	  
			    	  Process rt2 =  Runtime.getRuntime().exec(command);
			    	  // taskkill's error output is drained and printed before its exit code and
			    	  // standard output are printed.
			    	  BufferedReader input2 = new BufferedReader(new InputStreamReader(rt2.getErrorStream()));
			    	  while ((line = input2.readLine()) != null) {
			    		  
			    		  System.out.println("error: "+line);
			    	  }
			    	  System.out.println("exitCode?"+rt2.exitValue());
			    	  System.out.println("alive"+rt2.isAlive());
			    	  
			    	  BufferedReader input3 = new BufferedReader(new InputStreamReader(rt2.getInputStream()));
			    	  while ((line = input3.readLine()) != null) {
			    		  
			    		  System.out.println("error: "+line);
			    	  }
			      }
			    }
			    input.close();
		
	  } catch (Exception e) {
		e.printStackTrace();
	  }

	}

	/**
	 * Demo: a tablet button with base size 14 gets both lines at 19px and a 20-point font, then
	 * the smaller gui size is requested.
	 */
	public static void main(String[] args) {
		
		JFrame f = new JFrame();
		
		JButton b = new JButton();
		b.setIcon(new ImageIcon(ComponentHelper.class.getResource("/spm/images/button_backgr_175x50.jpg")));

		ScanManager.software = "tablet";
		ComponentHelper.setFontSizeInt(14);

		ComponentHelper.oneSize(b, "Nummer anhaengen", "2");
		b.setHorizontalAlignment(SwingConstants.CENTER);
		b.setVerticalAlignment(SwingConstants.CENTER);
		b.setHorizontalTextPosition(SwingConstants.CENTER);
		b.setForeground(Color.WHITE);
		b.setBorder(null);
		b.setContentAreaFilled(false);
		
		f.add(b);
		f.pack();
		f.setVisible(true);
		
		try {
			new ScanInterface();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		checkGuiSizes("smaller");
		
	}

	private static ComponentHelper instance = new ComponentHelper();

	@Override
	public void callback(String msg) {
		
		// Prints the gui_size entry for the current size when the message is format_section.
		if(msg.equals("format_section")) {
			System.out.println(FormatSection.getInstance().getFormatSectionValue("gui_size", current_gui_size, "standard"));
			
		}
	}
}
