/*
 * Shows one favorite parameter as a row with a translated name, a value text field and an active
 * check box, plus an optional button for uploading ICC profile files. The constructor loads the
 * designed form through initComponents, then fills the three widgets from its arguments. Name,
 * value and the active flag are kept in fields. setValue and setTemplateActive update field and
 * widget together, and the check box listener feeds user clicks back into setTemplateActive.
 * Uploading becomes available only after setUploadActive, which also builds a tool tip listing the
 * ICC files already present.
 */
package rowe.conftool.favorites;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.File;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import rowe.common_components.Logging;
import rowe.common_components.gui.components.ComponentHelper;
import rowe.common_components.gui.popup.Popup_message_viewer;
import rowe.common_components.interfaces.params.Set_Get_Param;
import rowe.conftool.Language;

public class FavParameter extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
     * attributes
     */
    private JPanel mainPanel;
    private JLabel labelName;
    private JCheckBox cbActive;
    private JTextField tfValue;
    private JButton btn_upload_file;
    private String name;
    private String value;
    /**
     * Mirrors the check box; kept in step by setTemplateActive.
     */
    private boolean templateActive;
    /**
     * Only tested for emptiness in mouseOver; an empty string leaves the file list out of the tool
     * tip.
     */
    private String uploadStorage;

    // constructor
    public FavParameter(String name, String value, boolean templateActive) {
        this.name = name;
        this.value = value;
        this.templateActive = templateActive;

        // initComponents must run first, since it assigns the widgets set below.
        initComponents();
        this.labelName.setText(Language.__(this.name));
        this.tfValue.setText(this.value);
        this.cbActive.setSelected(this.templateActive);
        
        // Translate current conf
		ComponentHelper.translateConf(this.labelName, this.name);
    } // --- end constructor

	/**
	 * Set the TextFields of the metadata to editable or not
	 * 
	 * @param changeble Parameter for changeble
	 */
	public void isEditable(boolean changeble) {
		// Only the value field changes; the check box stays usable.
		this.tfValue.setEditable(changeble);
	}
    
    /**
     * method is invoked directly from the constructor
     * and sets all elements
     */
    private void initComponents() {
        try {
            // create panel built by JFormDesigner
            FormCreator formCreator = new FormCreator(FormLoader.load("rowe/conftool/favorites/FavParameter.jfd"));
            // At design time no panel is created and mainPanel stays null.
            if (!Beans.isDesignTime())
                this.mainPanel = (JPanel) formCreator.create();

            // bind attributes
            this.labelName = (JLabel) formCreator.getLabel("labelName");
            this.tfValue = (JTextField) formCreator.getTextField("tfValue");
            this.cbActive = (JCheckBox) formCreator.getCheckBox("cbActive");
            this.btn_upload_file = (JButton) formCreator.getButton("btn_upload_file");
            // Hidden until setUploadActive switches it on.
            this.btn_upload_file.setVisible(false);

            // actionlisteners
            ActionListener actionListener = new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    AbstractButton abstractButton = (AbstractButton) actionEvent.getSource();
                    boolean selected = abstractButton.getModel().isSelected();
                    // The state is read from the event source, so field and box agree after every
                    // click.
                    setTemplateActive(selected);
                }
            };
            this.cbActive.addActionListener(actionListener);

            // set layout
            this.setLayout(new BorderLayout());
            this.add(mainPanel, BorderLayout.CENTER);

        } catch (Exception ex) {
            Logging.getLogger().debug("##### ParameterOutputLite EXCPT: " + ex);
            ex.printStackTrace();
        }
    } // --- end method initComponents

    /**
     * gets the name
     *
     * @return name
     */
    public String getName() {
        return this.name;
    }

    /**
     * gets the value
     *
     * @return value
     */
    public String getValue() {
        // Returns the value last passed to the constructor or setValue; text typed into the field
        // is not copied here, and the field itself is reachable through getTextFieldValue.
        return this.value;
    }


    /**
     * sets the value
     *
     * @param val value
     */
    public void setValue(String val) {
        this.value = val;
        this.tfValue.setText(value);
    }

    /**
     * gets the templateActive
     *
     * @return value
     */
    public boolean getTemplateActive() {
        return this.templateActive;
    }


    /**
     * sets the templateActive
     *
     * @param val value
     */
    public void setTemplateActive(boolean val) {
        this.templateActive = val;
        this.cbActive.setSelected(this.templateActive);
    }

    public JTextField getTextFieldValue() {
        return this.tfValue;
    }

    public JCheckBox getCbActive() {
        return this.cbActive;
    }

    // set the Upload Button properties
    public void setUploadActive(boolean upload, String uploadStorage) {
        // Call once per row, since each call adds the uploader listener again; this also sets
        // uploadStorage, which mouseOver needs to be non-null.
        this.uploadStorage = uploadStorage;
        this.btn_upload_file.setVisible(upload);
        this.btn_upload_file.addActionListener(uploader);
        this.btn_upload_file.setToolTipText(mouseOver());
    }

    /**
     * The chooser starts with this ICC filter, but the user can switch it, so the chosen name is
     * checked again after selection.
     */
    private FileNameExtensionFilter filter = new FileNameExtensionFilter("ICC-Profil", "icc");

    // upload parameter value
    private ActionListener uploader = new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            JDialog jDialog = new JDialog();
            JFileChooser chooser = new JFileChooser();
            chooser.setFileFilter(filter);

            // The dialog is never shown; it only serves as the chooser's parent.
            jDialog.setIconImage(getToolkit().getImage("rowe/common_components/gui/images/logo64x64.jpg"));
            chooser.setDialogTitle("  " + Language.__("select_icc_file"));

            int returnVal = chooser.showDialog(jDialog, Language.__("OK"));

            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File chosen_file = chooser.getSelectedFile().getAbsoluteFile();
                // A case-insensitive substring test, so Profile.ICC and also a.icc.bak pass, while
                // a.txt gets the error popup.
                if (chosen_file.toString().toLowerCase(Locale.ROOT).contains(".icc")) {
                    uploadIccFile(chosen_file);
                } else {
                    Popup_message_viewer.getInstance().show_popup(Language.__("errorNoIccFile"));
                }
            }
        }

    };

    // tool tip text, containing the list of uploaded files
    private String mouseOver() {
        String upload = Language.__("ICC-Profils");
        String upload_html = "<html>" + "<h1>" + upload + "</h1>";
        // Files are listed only when an upload storage was given.
        if (!this.uploadStorage.isEmpty()) {
            // With empty names and true the call yields the folder to list.
            String guiPath = Set_Get_Param.getInstance().getGuiPath("", "", true);
            File folder = new File(guiPath);
            if (folder.exists()) {
                try {
                    // listFiles returns null when the path is not a listable directory; the
                    // resulting exception is caught below and the tool tip keeps its heading and
                    // any names already added.
                    for (final File file : folder.listFiles()) {
                        // only regular files are listed
                        if (file.isFile()) {
                            String fileName = file.getName();
                            // Same case-insensitive .icc substring test as the uploader; each
                            // match adds its name and a line break.
                            if (fileName.toLowerCase(Locale.ROOT).contains(".icc")) {
                                upload_html += fileName + "<br />";
                            }
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
        }
        upload_html += "</html>";
        return upload_html;
    }

    // hand the chosen ICC file over and refresh the tool tip
    private void uploadIccFile(File file) {
        // "none" means the file already exists
        if (Set_Get_Param.getInstance().getGuiPath(file.toString(), file.getName(), false).equals("none")) {
            Popup_message_viewer.getInstance().show_popup(Language.__("file_already_exits"));
        } else {
            // Otherwise the tool tip is rebuilt so it lists the new file.
            this.btn_upload_file.setToolTipText(mouseOver());
        }
    }


}
