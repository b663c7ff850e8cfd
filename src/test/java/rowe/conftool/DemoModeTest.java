package rowe.conftool;

import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.util.Arrays;

import org.junit.Test;

/** With no scanner attached the demo mode is offered; yes switches it on and the title says so. */
public class DemoModeTest {

	@Test
	public void demoModeIsOffered() throws Exception {
		Jobs.startStandIn("-noscanner");
		Thread main = Jobs.launch();
		// the question waits for its answer only once shown; an earlier answer is lost
		Jobs.waitUntil("the question", () -> Jobs.find("button_yes") != null && main.getState() == Thread.State.WAITING);
		Jobs.click("button_yes");
		Jobs.waitUntil("the demo title", () -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f.getTitle().equals("ConfigManager - Demo Modus")));
		assertEquals(true, Jobs.controller.map("scanner").get("demo_mode"));
	}
}
