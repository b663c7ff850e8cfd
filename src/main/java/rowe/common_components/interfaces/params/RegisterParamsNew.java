/*
 * Keeps one shared registry that fills form components with parameter values, switches registered
 * buttons, text fields and lists between active and inactive together, and forwards parameter
 * changes to registered Notify listeners. Components are found by the name "mode_param"
 * (optionally suffixed 2 to 4) in each form added through registerParamsNew. updateAll refreshes
 * the scan, print and costcontrol parameters in that order and then tells every listener, either
 * on the calling thread or through a SwingWorker that disables buttons while it runs. setButtons
 * is the central enable or disable call and cascades to text fields, lists, NotifyActiveStatus
 * listeners and special-property components. When xtra_layout is set, it also enlarges fonts and
 * shrinks icons once per component.
 */
package rowe.common_components.interfaces.params;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.NoSuchComponentException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import rowe.common_components.Logging;
import rowe.common_components.gui.components.ComponentHelper;
import rowe.common_components.gui.frames.RoweFrame;
import rowe.common_components.interfaces.ImageInterface;
import rowe.utils.ImageSizes;

import spm.ScanManager;

public class RegisterParamsNew {

    /**
     * Mode and parameter filter for one notify registration; in paramChanged an empty string acts
     * as a wildcard.
     */
    private class ModeValue {

        public String mode;
        public String param;

        public ModeValue(String mode, String param) {
            this.mode = mode;
            this.param = param;
        }
    }

    /**
     * Created on the first getInstance call and shared by all callers afterwards.
     */
    private static RegisterParamsNew instance = null;

    /**
     * Forms added through registerParamsNew; update, updateComponent and changeFormSizes search
     * these by component name.
     */
    private HashSet<FormCreator> forms;

    private HashSet<FormCreator> resize_forms;

    private HashSet<String> form_names;

    /**
     * Holds only the latest filter per Notify; used to skip repeated registrations and to call
     * each listener once in normalUpdateAll.
     */
    private HashMap<Notify, ModeValue> notifyObjs;

    /**
     * Filled both by update and by registerButtons; setButtons walks it and isButtonActive reads
     * its last element.
     */
    private Vector<JButton> buttons = new Vector<JButton>();

    private Vector<JTextField> textFields = new Vector<JTextField>();

    private Vector<JList> lists = new Vector<JList>();

    private Vector vector_objs = new Vector();

    /**
     * While true, paramChanged drops every event.
     */
    private boolean ignoreParamChanged = false;

    /**
     * Mirrors the mode last applied by setButtons, which is false whenever a background update
     * forced it.
     */
    public static boolean function_not_active = true;

    /**
     * Turns on the enlarged fonts and shrunken icons applied by changeFormSizes and setButtons.
     */
    public static boolean xtra_layout = false;

    /**
     * Components registered with a special property name; checkSpecialProperties switches them
     * after every setButtons call.
     */
    private Vector<JComponent> components = new Vector<JComponent>();

    private Vector<String> properties = new Vector<String>();

    private RegisterParamsNew() {
        forms = new HashSet<FormCreator>();
        resize_forms = new HashSet<FormCreator>();
        form_names = new HashSet<String>();
        notifyObjs = new HashMap<Notify, ModeValue>();
    }

    /**
     * On any failure fetching the parameter map it logs and returns, leaving the cache and
     * components untouched. Each parameter id is tried against four names per form, e.g. mode
     * "print" and id "copies" give print_copies, print_copies2, print_copies3, print_copies4;
     * names a form lacks raise NoSuchComponentException and are skipped. Found components are
     * sorted into the button, text field and list collections used later by setButtons.
     */
    private void update(String mode, Set<FormCreator> formCreators) {
        Logging.getLogger().debug("update "+mode+"\n\n");
    	HashMap<String,Param> params_cache;
        try {
	        params_cache = ImageInterface.get().getParamObjs(mode);
	    } catch (Exception e) {
	        Logging.getLogger().error("Error index 1 in RegisterParamsNew.java: " + e);
	        e.printStackTrace();
	        return;
	    }
        Logging.getLogger().debug("getParamObjs DONE");
	    // HashMap.clone is shallow, so the cache gets its own map but shares the Param objects
	    // with params_cache.
	    Set_Get_Param.getInstance().setCachedParams(mode, (HashMap<String, Param>) params_cache.clone());
	    Logging.getLogger().debug("setCachedParams DONE");
		for (String param_id : params_cache.keySet()) {
			ParameterInterface c;
            for (FormCreator f : formCreators) {
                for (int i=1;i<=4;i++) {
                    try {
                        String post_param = param_id;
                        if (i>1) post_param += i;
                        c = (ParameterInterface) f.getComponent(mode + "_" + post_param);
                        c.setParam(params_cache.get(param_id));
                        String component = c.getClass().toString();
                        // The test runs on Class.toString, which includes the package name, and
                        // the branch order means a name containing both "button" and "list" is
                        // filed as a button; the contains checks keep repeated updates from adding
                        // a component twice.
                        if (component.toLowerCase().contains("button")) {
                            if (!buttons.contains(c)) {
                            	try {
                            		buttons.add((JButton) c);
                            	}
                            	catch (ClassCastException e) {
            		                Logging.getLogger().error("Error ClassCast: JButton"+c);
                            	}
                            }
                        } else if (component.toLowerCase().contains("textfield")) {
                            if (!textFields.contains(c)) {
                            	try {
                            		textFields.add((JTextField) c);              		
                            	}
                            	catch (ClassCastException e) {
            		                Logging.getLogger().error("Error ClassCast: JTextField"+c);
                            	}
                            }       
                        } else if (component.toLowerCase().contains("list")) {
                            if (!lists.contains(c)) {
                            	try {
                            		lists.add((JList) c);       
                            	}
                            	catch (ClassCastException e) {
            		                Logging.getLogger().error("Error ClassCast: JList"+c);
                            	}
                            }    
                        }
                    } catch (NoSuchComponentException e) {
                        // Ignoring....
                    }
                }
			}	
		}
        Logging.getLogger().debug("update "+mode+" DONE!\n\n");
    }

    /**
     * Lazily creates the single instance on first use.
     */
    public static RegisterParamsNew getInstance() {
        if (instance == null) {
            instance = new RegisterParamsNew();
        }
        return instance;
    }

    /**
     * Pushes one Param into every form using the same four-name scheme as update, ignoring absent
     * names; unlike update it does not add components to the enable/disable collections.
     */
    public void updateComponent(String mode, String param_idd,
                                Param param) {
        for (FormCreator f : forms) {
            for (int i=1;i<=4;i++) {
                String current_param = param_idd;
                if (i>1) current_param += i;
                try {
                    ((ParameterInterface) f.getComponent(mode + "_"
                            + current_param)).setParam(param);
                } catch (NoSuchComponentException e1) {
                    // Ignore
                }
            }
        }
    }
    
    /**
     * Shrink percentage used by minus_perc; setIcons halves it temporarily for labels.
     */
    private static double percent = 25;
	
	private static boolean change_sizes = true;
	
	/**
	 * Client property marking a component as already restyled, so fonts and icons are changed only
	 * once even though setButtons calls changeFormSizes every time.
	 */
	private static final String PROP_CHGD = "property_changed";
	
	private static Vector<String> resize_panels = new Vector<String>(Arrays.asList(new String[]{"panel_mini_viewer", "panel_center_right"}));
	private static Vector<String> panel_resized = new Vector<String>();

	/**
	 * Walks every named component of each form and restyles it through checkPanel; does nothing
	 * unless xtra_layout is set.
	 */
	private void changeFormSizes() {
		if (xtra_layout) {
			Component component;

			for (FormCreator f : forms) {
				String [] names = f.getModel().getNames()	;
			    		    
			    for (int i=0;i<names.length;i++) {
			    	component = f.getComponent(names[i]);
			    	if (component instanceof JComponent) {
			    		checkPanel((JComponent) component);
			    	}
			    }
			}
		}
	}

	/**
	 * Recurses into panels; each child of a JPanel must be a JComponent for the cast to succeed.
	 * Labels get fonts of fs_start+5 and icons shrunk by half the usual percentage; buttons get
	 * fs_start+4, or fs_start+5 for mode buttons.
	 */
	private JComponent checkPanel(JComponent c) {
		if (c instanceof JPanel) {
			Component[] comps = ((JPanel) c).getComponents();
			for (int j = 0; j < comps.length; j++) {
				checkPanel((JComponent)comps[j]);
			}
		}
		else {
			if (c instanceof JLabel) {
				JLabel label = (JLabel) c;
				if (label.getClientProperty(PROP_CHGD) == null) {
					setIcons(label);
					label.setFont(label.getFont().deriveFont(ComponentHelper.fs_start+5f));
					label.putClientProperty(PROP_CHGD, "true");			
				}
			}
			if (c instanceof JButton) {
				JButton button = (JButton) c;
			
				if (button.getClientProperty(PROP_CHGD) == null) {
					float start = 4;
					if (button.getClientProperty("mode_button") != null &&
							button.getClientProperty("mode_button").equals("true")) {
						start = 5;
					}
					
					// setButtonIcons returns early for mode buttons; the listener added next
					// re-shrinks icons that are later replaced on the button.
					setButtonIcons(button, button.getText());
					addPropertyButton(button);
					button.setMargin(new Insets(0, -15, 0,  -15));
					button.setFont(button.getFont().deriveFont((float)ComponentHelper.fs_start+start));			
					button.putClientProperty(PROP_CHGD, "true");
				}
				
			}
		}
		return c;
	}

	/**
	 * Forms are kept in a HashSet, so adding the same form again has no effect.
	 */
	public void registerParamsNew(FormCreator f) {
        forms.add(f);

    }
	
	/**
	 * Only "raw_mode" is acted on, and inversely: those components are enabled when enabledRawMode
	 * returns false.
	 */
	private void checkSpecialProperties() {
		for (String prop: properties) {
			if (prop.equals("raw_mode")) {
				enableComponents("raw_mode", !Set_Get_Param.getInstance().enabledRawMode());
			}
		}
	}
	
	/**
	 * Enabling restores the foreground saved as on_color at registration; disabling paints gray.
	 * Every component here must carry a non-null "special" value, or the equals call fails.
	 */
	private void enableComponents(String name, boolean enable) {
		for (JComponent c: components) {
			Color color = (Color) c.getClientProperty("on_color");	
			if (c.getClientProperty("special").equals(name)) {
				if (enable) {
					c.setForeground(color);
				}
				else {
					c.setForeground(Color.GRAY);
				}
				c.setEnabled(enable);
			}
		}
	}
    
    /**
     * The current foreground is saved as the enabled colour, so register a component while it
     * shows that colour.
     */
    public void registerComponent(JComponent c, String value) {
	    if (c != null) {
		    c.putClientProperty("special", value);
		    c.putClientProperty("on_color", c.getForeground());
		    components.add(c);
		    if (!properties.contains(value)) {
		        properties.add(value);
		    }
	    }
    }

    /**
     * Puts the button both under the special property and into the general button list, so
     * setButtons and then checkSpecialProperties both set its state, the latter last.
     */
    public void registerButtons(JButton b, String value) {
	    if (b != null) {
		    registerComponent(b, value);
		    registerButtons(b);
	    }
    }

    public void registerButtons(JButton b) {
	    if (b != null) {
		    buttons.add(b);
	    }
    }

    public void registerTextFields(JTextField t) {
	    if (t != null) {
	        textFields.add(t);
	    }
    }

    public void registerLists(JList l) {
	    if (l != null) {
		    lists.add(l);
	    }
    }

    public void removeRegisteredButtons(JButton b) {
	    if (b != null) {
	        buttons.remove(b);
	    }
    }

    public void removeRegisteredTextFields(JTextField t) {
	    if (t != null) {
	        textFields.remove(t);
	    }
    }

	// mode true: normal, false: disabled
    public void setButtons(boolean mode) {
    	// While WorkerUpdateAll runs, any call is forced to disable, so other callers cannot
    	// re-enable buttons mid-update.
    	Logging.getLogger().debug("setButtons..., mode: : " + mode + "\n");
    	if (isWorkerUpdating) {
    		mode = false;
    	}
    	function_not_active = mode;
        for (int i = 0; i < buttons.size(); i++) {
            JButton button = (JButton) buttons.get(i);
            if (button != null) {         	
            	// Recolouring is limited to buttons whose foreground is neither the Color.black
            	// instance (compared by reference) nor orange (255,169,0), plus mode buttons and
            	// the close_set_multipage button. Enabling makes non-orange mode buttons black,
            	// close_set_multipage orange and the rest white; disabling makes them gray but
            	// leaves other orange buttons orange.
            	if ((button.getForeground() != Color.black && !button.getForeground().equals(new Color(255,169,0))) || 
            			(button.getClientProperty("mode_button") != null && button.getClientProperty("mode_button").equals("true")) ||
            			(button.getClientProperty("button_function") != null && button.getClientProperty("button_function").equals("close_set_multipage"))) {
            		if (mode) {
            			if (button.getClientProperty("mode_button") != null && button.getClientProperty("mode_button").equals("true")
            					&& !button.getForeground().equals(new Color(255,169,0))) {
	    	        		button.setForeground(Color.black);
            			}
            			else {
            				if (button.getClientProperty("button_function") != null && button.getClientProperty("button_function").equals("close_set_multipage")) {
            					button.setForeground(new Color(255,169,0));
            				} 
            				else {
            					if (!button.getForeground().equals(new Color(255,169,0))) {
            						button.setForeground(Color.white);
            					}
            					
            				}
            			}
	    	        }
	    	        else {
	    	        	if (button.getClientProperty("button_function") != null && button.getClientProperty("button_function").equals("close_set_multipage")) {
	    	        		button.setForeground(Color.gray);
	    	        	} 
	    	        	else {
	    	        		if (!button.getForeground().equals(new Color(255,169,0))) {
	    	        			button.setForeground(Color.gray);
	    	        		}
	    	        		
	    	        	} 		
	    	        }
    	       }  	      
    	        // A disabled icon whose toString contains "sun.swing", such as one the look and
    	        // feel generates, is replaced by the normal icon so disabled buttons keep the same
    	        // picture.
    	        if (button.getIcon() != null && button.getDisabledIcon().toString().contains("sun.swing")) {
    	        	button.setDisabledIcon(button.getIcon());
    	        }
    	        // always_enabled is compared with the Boolean true, not the string "true"; such
    	        // buttons keep their enabled state and turn white.
    	        if (button.getClientProperty("always_enabled") != null && button.getClientProperty("always_enabled").equals(true)) {
    	        	button.setForeground(Color.white);
    	        }
    	        else {
    	        	button.setEnabled(mode);
    	        }
	        	// These two checks run last, so print_mode_out "true" or a Boolean enabled false
	        	// disables the button even when always_enabled is set.
	        	if (button.getClientProperty("print_mode_out") != null && button.getClientProperty("print_mode_out").equals("true")) {
	        		button.setEnabled(false);
	        		button.setForeground(Color.gray);
	        	}
	        	if (button.getClientProperty("enabled") != null && button.getClientProperty("enabled").equals(false)) {
	        		button.setEnabled(false);
	        		button.setForeground(Color.gray);
	        	}
	        	// Restyles buttons that were registered after the forms were last walked.
	        	if (xtra_layout && button.getClientProperty(PROP_CHGD) == null ) {
	        		setButtonIcons(button, button.getText());
	        		addPropertyButton(button);
	        		button.putClientProperty(PROP_CHGD, "true");
				}
            }
        }
        // Order matters: checkSpecialProperties runs last so raw_mode components end with its
        // state, not the one setButtons gave them.
        changeFormSizes();
        setTextFields(mode);
        setLists(mode);
        notifyForEnable(mode);	
        checkSpecialProperties();
    }
    
    /**
     * Reacts to any property whose name contains "icon", including pressed and disabled icons, but
     * skips mode buttons. It re-shrinks only restyled buttons whose new icon size differs from the
     * recorded icon_sizes; setButtonIcon records the new size before calling setIcon, so the event
     * it fires matches and the listener does not loop.
     */
    private void addPropertyButton(final JButton button) {
    	button.addPropertyChangeListener(
            new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    String p = e.getPropertyName();
                    if (p.equals("icon") || p.contains("icon")) {
                        String w = "" + button.getIcon().getIconWidth() + "x" + button.getIcon().getIconHeight();
                        String icon_sizes = "x";
                        
						if (button.getClientProperty("icon_sizes") != null) {
							icon_sizes = button.getClientProperty("icon_sizes").toString();
						}
						
						if (button.getClientProperty("mode_button") != null) {
							return;
						}
						
                        if (button.getClientProperty(PROP_CHGD) != null  && !w.equals(icon_sizes)) {
                        	setButtonIcon(button);
                            setButtonSizes(button);
                        }
                         
                    }  
                }
            });
    }
    
    /**
     * Shrinks an ImageIcon with minus_perc; returns null for a null input so callers keep the
     * existing icon.
     */
    private Icon changeIconSize(ImageIcon i, String name) {
    	Icon icon = null;
    	if (i != null) {
    		int width = i.getIconWidth();
    		int height = i.getIconHeight();
    		icon = new ImageIcon(ImageSizes.resize(i.getImage(), minus_perc(i.getIconWidth(), true), minus_perc(i.getIconHeight(), false)));
    	}
    	return icon; 
    }

	/**
	 * Width loses half the percentage, height the full one. With percent 25, a 100x40 icon becomes
	 * 100-12.5=87 by 40-10=30; with the halved 12.5 used for labels it becomes 93 by 35.
	 */
	private int minus_perc(int w, boolean xwert) {
		if (xwert) {
			return (int) (w-w*percent/200);
		}
		return (int) (w-w*percent/100);
	}
	
	/**
	 * Only ImageIcon instances can be resized; any other Icon is logged and null is returned, so
	 * callers leave it unchanged.
	 */
	public Icon changeIconSizes(Icon i) {
    	if (i == null) return null;
    	try {
    		return new ImageIcon(ImageSizes.resize(((ImageIcon) i).getImage(), minus_perc(i.getIconWidth(), true), minus_perc(i.getIconHeight(), false)));
    	}
    	catch (ClassCastException e) {
    		Logging.getLogger().debug("CLASS CAST ICON"+i.getClass().getSimpleName());
    	}
    	
		return null;	
	}
	
	private Icon setComponentIcon(Icon i) {
		return changeIconSizes(i);
	}
    
    /**
     * For labels the static percent is halved for the two resizes and restored afterwards, so
     * later button resizes use the full value.
     */
    private void setIcons(JComponent c) {
    	Icon icon = null;
    	if (c instanceof JLabel) {
    		double percent = RegisterParamsNew.percent;
    		RegisterParamsNew.percent = percent/2;
    		JLabel l = (JLabel) c;
    		icon = changeIconSizes(l.getIcon());
    		if (icon != null) {
    			l.setIcon(icon);
    		}
    		icon = changeIconSizes(l.getDisabledIcon());
    		if (icon != null) {
    			l.setDisabledIcon(icon);
    		}
    		RegisterParamsNew.percent = percent;
    	}
    	if (c instanceof JButton) {
    		JButton b = (JButton) c;
    		icon = changeIconSizes(b.getIcon());
    		if (icon != null) {
    			b.setIcon(icon);
    		}
    	}
    }
	
    /**
     * The button icon must be an ImageIcon for the cast. The new size is stored as icon_sizes for
     * the listener in addPropertyButton, and the button is resized to the icon so setButtonSizes
     * can fix that size.
     */
    private Icon setButtonIcon(JButton b) {
        Icon icon = null;
        icon = changeIconSize((ImageIcon) b.getIcon(), "icon"+b.getText());
        if (icon != null) {          
            b.putClientProperty("icon_sizes", ""+icon.getIconWidth() + "x" + icon.getIconHeight());
            b.setSize(icon.getIconWidth(), icon.getIconHeight());
            b.setIcon(icon);
        }
        else {
        	System.out.println("icon is null"+b.getText());
        }
        
        return icon;
	}
    
    /**
     * Mode buttons are left untouched; for others the normal, pressed and disabled icons are all
     * shrunk before the size is fixed.
     */
    private void setButtonIcons(JButton b, String name) {
    	if (b.getClientProperty("mode_button") != null) {
    		return;
    	}
    	
        // ---- Icon change
        setButtonIcon(b);
                       
        // ---- pressed Icon change
        ImageIcon pressed_icon = null;
        pressed_icon = (ImageIcon) b.getPressedIcon();  
        pressed_icon = (ImageIcon) changeIconSize(pressed_icon, "pressed"+name);
        if (pressed_icon != null) {
            b.setPressedIcon(pressed_icon);
        }    
         
        // ---- disabled icon change
        ImageIcon disabled_icon = null;
        disabled_icon = (ImageIcon) b.getDisabledIcon();  
        disabled_icon = (ImageIcon) changeIconSize(disabled_icon, "disabled"+name);
        if (disabled_icon!= null) {
            b.setDisabledIcon(disabled_icon);
        }
         
        setButtonSizes(b);       
    }
    
    /**
     * Uses the size just set from the icon as preferred and minimum size, so layouts keep it.
     * Removing the border and content fill leaves only the icon drawn.
     */
    private void setButtonSizes(JButton b) {
       // ---- preferred size
    	b.setPreferredSize(b.getSize());
        
        // ---- minimum size
        b.setMinimumSize(b.getSize());
        
        // ---- no border
        b.setBorder(null);
        
        b.setContentAreaFilled(false);
        
        b.repaint();
    }
	
    // Mode true: normal and editable, mode false: grey and read-only
    public void setTextFields(boolean mode) {
        for (int i = 0; i < textFields.size(); i++) {
            JTextField text_field = textFields.get(i);
            if (textFields != null) {
            	if (mode) {
            		text_field.setForeground(Color.black);
            	}
            	else {
            		text_field.setForeground(Color.gray);
            		try {
            			text_field.setText(""+text_field.getClientProperty("current_value"));
            		}
	            	catch (Exception e) {
	            	}
            	}
                text_field.setEditable(mode);
            }
        }
    }

    // Mode true: enabled, mode false: disabled
    public void setLists(boolean mode) {
        for (int i = 0; i < lists.size(); i++) {
            JList list = lists.get(i);
            if (textFields != null) {
                list.setEnabled(mode);
            }
        }
    }
    
    /**
     * Set on the event thread inside WorkerUpdateAll and cleared in its done method; setButtons
     * reads it.
     */
    private boolean isWorkerUpdating = false;
    
    /**
     * Always returns "ready", including on first start when nothing is updated and after an
     * exception. The background path is used only once RoweFrame exists and the main mode is
     * "print"; otherwise everything runs on the calling thread.
     */
    public String updateAll() {
	System.out.println("firstStart"+ScanManager.first_start);
	if (ScanManager.first_start) {
		return "ready";
	}
    	try {
	    	if (RoweFrame.isCreated && ScanManager.getInstance().getMainModus().equals("print"))   {
	    		new WorkerUpdateAll().execute();
	    		showThreadInfo();
	    	}
	    	else {
	    	   normalUpdateAll();
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	    return "ready";
    }
    
    private void showThreadInfo() {
    	Logging.getLogger().debug("threads count: "+Thread.getAllStackTraces().size());
    }
    
    /**
     * The printer type is refreshed after the print update and before the cache is reset at the
     * end. Each Notify then gets empty strings once, however many filters it registered.
     */
    private void normalUpdateAll() {
        Logging.getLogger().debug("normalUpdateAll start");
        update("scan", forms);
        Logging.getLogger().debug("normalUpdateAll scan DONE");
        update("print", forms);
        Logging.getLogger().debug("normalUpdateAll print DONE");
        PrinterType.getInstance().paramChanged("print", "printer", Set_Get_Param.getInstance().getparamvalue("print", "printer"));
        update("costcontrol", forms);
        Logging.getLogger().debug("normalUpdateAll costcontrol DONE");
        for (Notify n : notifyObjs.keySet()) {
            n.paramChanged("", "", "");
        }
        Logging.getLogger().debug("normalUpdateAll notify DONE");
        Set_Get_Param.getInstance().resetCachedParams();
        Logging.getLogger().debug("normalUpdateAll cache DONE");
    }
    
    /**
     * doInBackground hands the whole update to the event thread with invokeAndWait, so the worker
     * thread only waits. done clears isWorkerUpdating before setButtons(true); in the other order
     * setButtons would force the buttons disabled again.
     */
    class WorkerUpdateAll extends SwingWorker {
    	
		@Override
		protected Object doInBackground() throws Exception {
			// the forms are Swing components: they are updated on the event thread
			SwingUtilities.invokeAndWait(() -> {
				isWorkerUpdating = true;
				setButtons(false);
				normalUpdateAll();
			});
			return "ready";
		}
		
		@Override
		protected void done() {
	    	isWorkerUpdating = false;
	    	setButtons(true);
		}	
    }

    /**
     * Entries are checked in registration order, and a Notify is called once per matching entry.
     * An entry matches on exact mode and parameter, on mode with an empty parameter, or when both
     * are empty. For example, ("print","") receives ("print","copies",s), while ("","copies")
     * matches no event.
     */
    public void paramChanged(String mode, String param_id, String s) {
        if (ignoreParamChanged) return;
        Notify n;
        // Normal case:
        for (int i=0;i<notifyArrayList.size();i++) {
            HashMap<Notify,ModeValue> entry = notifyArrayList.get(i);
            n = entry.keySet().iterator().next();
            ModeValue mv = entry.get(n);
            if (mv.mode.equals(mode) && mv.param.equals(param_id)) {
                n.paramChanged(mode, param_id, s);
            } else if (mv.mode.equals(mode)
                       && mv.param.equals("")) {
                n.paramChanged(mode, param_id, s);
            } else if (mv.mode.equals("") && mv.param.equals("")) {
                n.paramChanged(mode, param_id, s);
            }
        }
    }

    /**
     * Each entry is a one-element map, which keeps registration order and lets the same Notify
     * appear with several filters.
     */
    private ArrayList<HashMap<Notify,ModeValue>> notifyArrayList = new ArrayList<HashMap<Notify,ModeValue>>();

    /**
     * Register an object implementing the Notify interface
     * for notify upon a change of the parameter
     *
     * @param notify The implementing object
     * @param mode The mode, or "" for all modes
     * @param parameter The parameter_id, or "" for all parameters
     */
    public void registerNotifyObj(Notify notify, String mode,
                                                String parameter) {
        // Only a repeat of the listener's latest filter is skipped, because notifyObjs keeps one
        // filter per Notify. Registering n with ("print","x"), then ("scan","y"), then
        // ("print","x") adds three entries.
        if (!(notifyObjs.containsKey(notify)
              && notifyObjs.get(notify).mode.equals(mode)
              && notifyObjs.get(notify).param.equals(parameter))) {
            HashMap<Notify,ModeValue> map = new HashMap<Notify,ModeValue>(1);
            map.put(notify, new ModeValue(mode,parameter));
            notifyArrayList.add(map);
        }
        ModeValue old_mode = notifyObjs.put(notify, new ModeValue(mode,parameter));
    }

    /**
     * The contains check keeps each listener once; notifyForEnable calls them in registration
     * order with the mode setButtons applied.
     */
    private List<NotifyActiveStatus> notifyActives = new ArrayList<NotifyActiveStatus>();

    public void registerNotifyActive(NotifyActiveStatus n) {
        if (!notifyActives.contains(n)) notifyActives.add(n);
    }

    private void notifyForEnable(boolean b) {
        for(int i=0;i<notifyActives.size();i++)
            notifyActives.get(i).setNotifiedActiveStatus(b);
    }

    /**
     * lastElement throws NoSuchElementException when no button has been registered or collected
     * yet.
     */
    public boolean isButtonActive() {
        //Return whether the last registered button is enabled
		return buttons.lastElement().isEnabled();
    }
}
