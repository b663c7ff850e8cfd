package rowe.conftool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import rowe.conftool.favorites.FavParameter;

/** The administrator edits a favourite; the rules of its parameter rows that the apply rests on. */
public class FavoritesTest {

	@BeforeClass
	public static void start() throws Exception {
		Jobs.startStandIn();
		Jobs.startProgram();
		Jobs.login("administrator", "admin");
	}

	/** presses FAVORITES and chooses the favourite and its output section */
	static void open(String favorite, String section) throws Exception {
		// The old combo is kept so that the wait ends only on the new one FAVORITES builds, once
		// it has been laid out with a height.
		Component old = Jobs.find("favoriteCombo");
		Jobs.click("FAVORITES");
		Jobs.waitUntil("the favourites", () -> Jobs.find("favoriteCombo") != old
				&& ((Component) Jobs.find("favoriteCombo")).getHeight() > 0);
		SwingUtilities.invokeAndWait(() -> ((JComboBox) Jobs.find("favoriteCombo")).setSelectedItem(favorite));
		SwingUtilities.invokeAndWait(() -> ((JComboBox) Jobs.find("printerCombo")).setSelectedItem(section));
	}

	static Object stored(String section, String key) {
		return Jobs.controller.map("templates", "/gui/user", "Plan", section).get(key);
	}

	@Test
	public void changedFavouriteIsKeptAfterReopening() throws Exception {
		open("Plan", "file");
		// doClick toggles a row's check box: format and colormode switch state, and the file name
		// gets a text.
		SwingUtilities.invokeAndWait(() -> {
			((FavParameter) Jobs.find("format")).getCbActive().doClick();
			((FavParameter) Jobs.find("filename")).getTextFieldValue().setText("drawing");
			((FavParameter) Jobs.find("colormode")).getCbActive().doClick();
		});
		Jobs.click("btnApply");
		Jobs.waitUntil("the favourite stored", () -> "drawing".equals(stored("file", "filename")));
		// After the apply the ticked format is stored as pdf, and colormode as bw under scan.
		assertEquals("pdf", stored("file", "format"));
		assertEquals("bw", stored("scan", "colormode"));
		open("Plan", "file");
		FavParameter filename = Jobs.find("filename");
		assertEquals("drawing", filename.getTextFieldValue().getText());
		// Reopened, the form takes the row's active state from the stored template.
		assertTrue(((FavParameter) Jobs.find("format")).getTemplateActive());
	}

	@Test
	public void textTypedIntoAnEmptyWriteableParameterIsKept() throws Exception {
		open("Plan", "print");
		SwingUtilities.invokeAndWait(() -> {
			((FavParameter) Jobs.find("title")).getCbActive().doClick();
			((FavParameter) Jobs.find("title")).getTextFieldValue().setText("Site plan B2");
		});
		Jobs.click("btnApply");
		Jobs.waitUntil("the title stored", () -> "Site plan B2".equals(stored("print", "title")));
		open("Plan", "print");
		assertEquals("Site plan B2", ((FavParameter) Jobs.find("title")).getTextFieldValue().getText());
	}

	@Test
	public void rowsTakeTheirStateFromTheCheckBox() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Built with an empty value and false, the row starts inactive and its text field
			// cannot be edited.
			FavParameter copies = new FavParameter("copies", "", false);
			assertFalse(copies.getTextFieldValue().isEditable());
			copies.getCbActive().doClick();
			assertTrue(copies.getTemplateActive());
			// With the row active, the value set shows in its text field.
			copies.setValue("2");
			assertEquals("2", copies.getTextFieldValue().getText());
			// A second click switches the row off again.
			copies.getCbActive().doClick();
			assertFalse(copies.getTemplateActive());
		});
	}
}
