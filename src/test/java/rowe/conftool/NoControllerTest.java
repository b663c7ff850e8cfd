package rowe.conftool;

import org.junit.Test;

/** With no controller, the start retries 20 times, then shows error_scaninterface (whose close exits with 2). */
public class NoControllerTest {

	@Test
	public void startGivesUpWithThePopup() throws Exception {
		Jobs.launch();
		// The longer limit leaves time for the 20 retries.
		Jobs.waitUntil("the popup after 20 retries", 60, () -> Jobs.text("label_message").equals("error_scaninterface"));
	}
}
