/*
 * Builds a yes/no dialog from a JFormDesigner form, shows it, and blocks the calling thread until
 * a button, window deactivation or close_popup sets the closed flag under sync and notifies. The
 * result is then read with getAnswer. The getInstance overloads keep one shared text dialog and
 * one shared picture dialog, and softwareType, resize_popup and max_images are static, so they are
 * shared by every instance. The picture variant fills the screen and cycles its numbered frames on
 * a background thread.
 */
package rowe.common_components.gui.popup;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import rowe.common_components.Logging;
import rowe.common_components.gui.components.ComponentHelper;
import rowe.common_components.interfaces.params.Set_Get_Param;
import rowe.common_components.language.Language;

public class Popup_option_pane {
	/**
	 * Shared by the getInstance overloads without a picture; instance_pic is used only by the
	 * picture overload.
	 */
	private static Popup_option_pane instance;
	private static Popup_option_pane instance_pic = null;
	private JDialog popup;
	private FormCreator formCreator = null;
	
	/**
	 * show_popup waits on this monitor while closed is false; every close path sets closed under
	 * it and calls notify.
	 */
	private final Object sync = new Object();
	private boolean closed;
    
	private JButton button_yes;
	private JButton button_no;
    
	private JLabel label_message;
	
	private String param = "";
	private String value = "";
	/**
	 * Reset to "" on each show and set to "yes" or "no" only by the two buttons, so it stays ""
	 * when the dialog is closed any other way.
	 */
	private String answer = "";
	
	/**
	 * Static, so each constructor or getInstance call that sets it changes it for all instances;
	 * check_cursor reads it.
	 */
	private static String softwareType = "desktop";
	
    public Popup_option_pane() {
    	
        try {
        	formCreator = new FormCreator(FormLoader.load("rowe/common_components/gui/popup/popup_option_pane.jfd"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        stay_on_top = false;
        init();
    }
    
    public Popup_option_pane(String softwareType) {
    	
    	Popup_option_pane.softwareType = softwareType;
    	
        try {
        	formCreator = new FormCreator(FormLoader.load("rowe/common_components/gui/popup/layout_desktop/popup_option_pane.jfd"));
        } catch (Exception e) {
            Logging.getLogger().error("Error index 1 in Popup_option_pane.java: " + e);
            e.printStackTrace();
        }
        
        init();
    }
    
    /**
     * Creates a full screen popup with an animated picture.
     * 
     * @param picture_name 
     */
    public Popup_option_pane(String softwareType, String picture_name) {
    	
    	Popup_option_pane.softwareType = softwareType;
    	
        try {
        	formCreator = new FormCreator(FormLoader.load("rowe/common_components/gui/popup/popup_option_picture.jfd"));
        	init(picture_name);
        	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    		popup.setSize(screenSize.getSize());
        } catch (Exception e) {
            Logging.getLogger().error("Error index 2 in Popup_option_pane.java: " + e);
        }
    }
    
    /**
     * Shows the popup and blocks until it is closed.
     * 
     * @param param
     * @param value 
     */
    private void show_popup(String param, String value) {
    	
    	Logging.getLogger().debug("show_popup -> Groesse anpassen :" +  resize_popup);
    	// Example: a 30-character translated text plus a 20-character value gives 200, which the
    	// lower clamp raises to 400.
    	int popup_width = (Language.__(param).length() + value.length()) * 4;
    	
    	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    	
    	// The upper clamp runs first, so on a screen narrower than 500 pixels the lower clamp
    	// still wins and the width is 400.
    	if(popup_width > screenSize.width) {
    		popup_width = screenSize.width - 100;
    	}
    	
    	if(popup_width < 400) {
    		popup_width = 400;
    	}
    	
    	// False only after the picture getInstance, which keeps the full-screen size set in its
    	// constructor.
    	if(resize_popup) {
    		popup.setSize(popup_width, popup.getSize().height);
    	}
    	
    	popup.setLocationRelativeTo(null);
    	
    	this.param = param;
    	// Stored before setMessage, because setMessage reads this.value for the calibration keys.
    	this.value = value;
    	answer = "";
    	setMessage(param);
    	check_cursor();
    	// Cleared before showing, otherwise a close from the previous show would let the wait loop
    	// exit at once.
    	closed = false;
    	// on the event thread a modal dialog waits in place of the lock, so that the buttons still answer
    	popup.setModal(SwingUtilities.isEventDispatchThread());
    	
        // When the dialog is not modal this call returns at once, and the wait loop below does the
        // blocking.
        popup.setVisible(true);
        
        Set_Get_Param.getInstance().setNewPopupVisible(true);
        
        popup.setAlwaysOnTop(true);
        popup.repaint();
        synchronized (sync){
            try {
                // The loop re-checks closed, so a wakeup without a close keeps waiting. An
                // interrupt is logged and the method returns with answer still "".
                while (!closed) {
                    sync.wait();
                }
            } catch (InterruptedException e) {
                Logging.getLogger().error("SyncWait failed: " + e.getStackTrace().toString());
            }
        }
    }
    
    public void show_popup(String param, String value, String yes_text, String no_text) {
    	// Defaults stay_on_top to true, so losing focus does not close the dialog.
    	show_popup(param, value, yes_text, no_text, true);
    }
    
    public void show_popup(String param, String value, String yes_text, String no_text, boolean stay_on_top) {
    	button_yes.setText(Language.__("Yes"));
    	button_no.setText(Language.__("No"));
    	
    	// An empty string keeps the translated default label; a null text throws
    	// NullPointerException at equals.
    	if(!yes_text.equals("")) {
    		button_yes.setText(yes_text);
    	}
    	
    	if(!no_text.equals("")) {
    		button_no.setText(no_text);
    	}
    	
    	this.stay_on_top = stay_on_top;
    	
    	show_popup(param, value);
    }
    
    public void show_popup_info(String param, String value) {
    	// Unlike the other labels, "Ok" is not passed through Language.
    	button_yes.setText("Ok");
    	button_no.setText(Language.__("Cancel"));
    	this.stay_on_top = true;
    	show_popup(param, value);
    }
    
    public static Popup_option_pane getInstance() {
    	// The softwareType is set to "touch" only when the shared instance is first created here;
    	// later calls just reset resize_popup.
    	resize_popup = true;
        if(instance == null) {
        	instance = new Popup_option_pane();
        	softwareType = "touch";
        }
        return instance;
    }
    
    public static Popup_option_pane getInstance(String softwareType) {
    	resize_popup = true;
        // Only the first call picks the form, so later calls return the existing dialog whatever
        // softwareType they pass.
        if(instance == null) {
        	
        	if(softwareType.equals("desktop")) {
        		instance = new Popup_option_pane("desktop");
        		Popup_option_pane.softwareType = "desktop"; 
        	}
        	else {
        		instance = new Popup_option_pane();
        	}
        }
        return instance;
    }
    
    private boolean stay_on_top = false;
    
    
    /**
     * Always creates a fresh dialog that is not cached; a use_type of false or a non-"desktop"
     * type both use the no-argument form.
     */
    public static Popup_option_pane getInstance(String softwareType, boolean use_type) {
    	if(use_type) {
    		if(softwareType.equals("desktop")) {
        		Popup_option_pane.softwareType  = "desktop";
        		return new Popup_option_pane("desktop");
        	}
        	else {
        		Popup_option_pane inst = new Popup_option_pane();
        		return inst;
        	}
    	}
    	else {
    		return new Popup_option_pane();
    	}
    }
    
    private static boolean resize_popup = true;
    private javax.swing.JLabel label_image;
    private javax.swing.ImageIcon[] images;
    
    public static Popup_option_pane getInstance(String softwareType, String picture_name, int max_images) {
    	
    	resize_popup = false;
    	
    	Popup_option_pane.max_images = max_images;
    	Popup_option_pane.softwareType = softwareType;
    	
        // picture_name only matters on the first call; max_images is updated on every call, but
        // frames are loaded only when the instance is built.
        if(instance_pic == null) {
            instance_pic = new Popup_option_pane(softwareType, picture_name);
        }
        return instance_pic;
    }
    
    /**
     * Starts at -1 so that the first increment shows frame 0.
     */
    private int image_index = -1;
    private static int max_images = 3;
    
    /**
     * Loads the animation frames (picture_name with suffix _0, _1, ...) and starts the animation.
     * 
     * @param picture_name
     */
    private void init(String picture_name) {
    	
    	init();
    	
    	String image_path = "/rowe/common_components/gui/images/";
    	
    	images = new javax.swing.ImageIcon[max_images];
    	
    	for(int index=0; index < max_images; index++) {
    		// Example: "wait.png" with max_images 3 loads wait_0.png, wait_1.png and wait_2.png
    		// from the classpath.
    		images[index] = new javax.swing.ImageIcon(getClass().getResource(image_path + picture_name.replace(".png", "_" + index + ".png")));
    	}
    	
    	try {
			label_image = (JLabel)formCreator.getLabel("label_image");
			label_image.setText("");
			
			startImageAnimation();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }
    
	private void startImageAnimation() {
		Thread t = new Thread(){
			public void run() {
				// With max_images 3 the frames shown are 0, 1 and 2, and then the index resets to
				// -1, so frame 0 follows. The loop never ends and shows one frame per second.
				while(true) {
					image_index++;
					label_image.setIcon(images[image_index]);
					
					if(image_index >= max_images - 1) {
						image_index = -1;
					}
					
					popup.repaint();
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		t.start();
	}

    private void init() {
        
    	// Set before create so that the form's event handlers, such as the private button methods
    	// below, are looked up on this object.
    	formCreator.setTarget(this);
        
        try {
            popup = (JDialog)formCreator.create();

            button_yes = (JButton)formCreator.getComponent("button_yes");
            button_no = (JButton)formCreator.getComponent("button_no");
            
            label_message = (JLabel)formCreator.getComponent("label_message");
            
            popup.addComponentListener(Set_Get_Param.getInstance().getPopupComponentAdapter());
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void setMessage(String key) {
    	
        // Only the calibration warnings append the value after the translated text; the HTML
        // wrapper centres the text and lets it wrap.
        if (key.equals("warningCalibration") || key.equals("warningCalibrationLed")) {
            label_message.setText("<html><center>" + Language.__(key) + " " + value + "</center></html>");
        }
        else {
            label_message.setText("<html><center>" + Language.__(key) + "</center></html>");
        }
        ComponentHelper.translateTipp(label_message, key);
        
    }
    
    private void button_yesActionPerformed(ActionEvent evt) {
    	// Set before notifying, so the waiting thread reads the answer once it wakes.
    	answer = "yes";
    	popup.setVisible(false);
        synchronized (sync) {
            closed = true;
            sync.notify();
        }
    }
    
    private void button_noActionPerformed(ActionEvent evt) {
    	answer = "no";
    	popup.setVisible(false);
        synchronized (sync) {
            closed = true;
            sync.notify();
        }
    }
    
    private void thisWindowDeactivated(WindowEvent evt) {
    	
    	// Deactivation closes the dialog only when it is not stay-on-top, is not a calibration
    	// warning, and Set_Get_Param reports no popup visible; answer then stays "".
    	if(!stay_on_top) {
    	
	    	if(!param.equals("warningCalibration") && !param.equals("warningCalibrationLed")) {
				if(!Set_Get_Param.getInstance().isAnyPopupVisible()) {
			    	popup.setVisible(false);
			        synchronized (sync) {
			            closed = true;
			            sync.notify();
			        }
		    	}
	    	}
    	}
    }
    
    
    
    private void button_closeActionPerformed(ActionEvent evt) {
    	popup.setVisible(false);
    	synchronized (sync) {
			closed = true;
			sync.notify();
		}
    }
    
    /**
     * Lets other code end a blocked show_popup; answer stays as it was, "" unless a button was
     * pressed.
     */
    public void close_popup() {
    	popup.setVisible(false);
    	synchronized (sync) {
			closed = true;
			sync.notify();
		}
    }
    
    private void check_cursor() {
    	
		Cursor cur = Set_Get_Param.getInstance().getCursor();
		
		// Type 0 is Cursor.DEFAULT_CURSOR; the desktop type always gets the default cursor, and
		// otherwise the cursor held by Set_Get_Param is used.
		if (cur.getType() == 0 || softwareType.equals("desktop")) {
			popup.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		else {
			popup.setCursor(cur);
		}
	}

	/**
	 * Returns "yes", "no" or "" (closed without a button).
	 */
	public String getAnswer() {
    	return answer;
    }
}
