/*
 * Single shared number pad for decimal values, built from the popup_double form the first time
 * getInstance is called. show_popup stores the caller in the inherited caller field and makes the
 * popup visible. main passes the pad to itself as the caller, so its callback prints each message
 * and the entered value.
 */
package rowe.common_components.gui.components;

import rowe.common_components.interfaces.Callback;

public class JDoubleNumPad extends JNumPads implements Callback {

	private static JDoubleNumPad instance = null;

	private JDoubleNumPad(){
		super("spm/popup/popup_double.jfd", true);
	}

	public static JDoubleNumPad getInstance() {
		if(instance == null){
			instance = new JDoubleNumPad();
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
