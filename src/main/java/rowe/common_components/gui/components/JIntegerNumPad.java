/*
 * Single shared number pad for whole numbers, built from the popup_integer form the first time
 * getInstance is called. show_popup stores the caller in the inherited caller field, then makes
 * the popup visible. main uses the pad as its own caller, so its callback prints each message
 * together with the current value.
 */
package rowe.common_components.gui.components;

import rowe.common_components.interfaces.Callback;

public class JIntegerNumPad extends JNumPads implements Callback {

	private static JIntegerNumPad instance = null;

	private JIntegerNumPad(){
		super("spm/popup/popup_integer.jfd", false);
	}

	/**
	 * 
	 * @return The Instance of the JIntegerNumPad.
	 */
	public static JIntegerNumPad getInstance() {
		if(instance == null){
			instance = new JIntegerNumPad();
		}
		return instance;
	}

	/**
	 * 
	 * @param caller
	 */
	public void show_popup(Callback caller) {
		this.caller = caller;
		popup.setVisible(true);
	}

	
	/**
	 * @param args
	 */
	public static void main(String[] args) {

		getInstance().show_popup(getInstance());
	}

	@Override
	public void callback(String msg) {
		
		System.out.println("message"+msg);
		System.out.println(getInstance().getValue());
		
	}

}
