/*
 * Drives one dialog for a height-adjustment routine: showActivation, showDeactivation or
 * showParameter starts a worker thread that is handed this object. The public set methods switch
 * the dialog between a message with OK, a yes/no question, a progress text with Cancel, and a
 * table of parameters. The button handler and any thread share the sync object: a press of yes, or
 * a reset, calls notify on it, which wakes one thread waiting on it if there is one. resetDialog
 * stops the last started worker, hides the dialog and empties both panels, so it needs a show call
 * to have run first.
 */
package rowe.conftool.heightadjust;

import com.jformdesigner.model.FormModel;
import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rowe.common_components.Logging;
import rowe.conftool.Language;
import rowe.conftool.status.StatusPanel;
import rowe.utils.HtmlFormatter;
import rowe.utils.StoppableThread;

public class HeightAdjustment implements PropertyChangeListener
{
    
    private JDialog dialog;
    private JPanel panelOutput;
    private JPanel panelControl;
    private JPanel panelProcessing;
    private JPanel panelWarning;
    private JPanel panelMessage;
    private JPanel panelParameter;
    private JLabel labelWarning;
    private JLabel labelProcessing;
    private JLabel labelMessage;
    /**
     * Holds one label per form component name. setParameter looks labels up by these same keys, so
     * a key missing here makes get return null and the following setText throw.
     */
    private HashMap<String, JLabel> labelParameter = new HashMap<String, JLabel>();
    
    private JButton buttonYes;
    private JButton buttonNo;
    private JButton buttonCancel;
    private JButton buttonOK;
    
    private StatusPanel statusPanel;
    
    /**
     * Holds the last worker started by a show method. Each show call overwrites it, and
     * resetDialog stops only this one. It is null until the first show call.
     */
    private StoppableThread thread;
    
    /**
     * @return the sync
     */
    public Object getSync()
    {
        return sync;
    }
    
    /**
     * @param sync the sync to set
     */
    public void setSync(Object sync)
    {
        // If the lock is replaced while a thread waits on the old object, that thread is never
        // woken, because later notify calls go to the new object.
        this.sync = sync;
    }
    
    /**
     * Lock shared between the button handler and whatever waits on it. notify is only legal while
     * holding the object's monitor, hence the synchronized blocks around each call.
     */
    private Object sync = new Object();
        
    public HeightAdjustment(StatusPanel statusPanel)
    {
        this.statusPanel = statusPanel;
        initComponents();
    }
    
    
    /**
     * Builds the components from the form file and keeps references to those used later. If
     * loading fails, the exception is printed and the fields stay null, so later calls throw
     * NullPointerException.
     */
    private void initComponents()
    {
        // <editor-fold defaultstate="collapsed" desc="generated code">
        try
        {
            // model
            FormModel formModel =
                FormLoader.load("rowe/conftool/heightadjust/HeightAdjustment.jfd");
            
            // create creator
            FormCreator creator = new FormCreator(formModel);
            // Makes this object the target for event handlers named in the form, which is how
            // buttonActionPerformed is reached.
            creator.setTarget(this);
            
            // creates components and fills container
            creator.createAll();
            
            dialog = creator.getDialog("dialog");
            buttonYes = creator.getButton("buttonYes");
            buttonNo = creator.getButton("buttonNo");
            buttonCancel = creator.getButton("buttonCancel");
            buttonOK = creator.getButton("buttonOK");
            
            // The Yes and No buttons carry the same ok and cancel texts as OK and Cancel. The
            // handler tells them apart by action command, not by text.
            buttonYes.setText(Language.__("ok"));
            buttonNo.setText(Language.__("cancel"));
            buttonCancel.setText(Language.__("cancel"));
            buttonOK.setText(Language.__("ok"));
                    

            
            panelOutput = creator.getPanel("panelOutput");
            panelControl = creator.getPanel("panelControl");
            panelProcessing = creator.getPanel("panelProcessing");
            panelWarning = creator.getPanel("panelWarning");
            panelMessage = creator.getPanel("panelMessage");
            panelParameter = creator.getPanel("panelParameter");
            labelWarning = creator.getLabel("labelWarning");
            labelProcessing = creator.getLabel("labelProcessing");
            labelMessage = creator.getLabel("labelMessage");
            labelParameter.put("labelUpCurrent", creator.getLabel("labelUpCurrent"));
            labelParameter.put("labelUpCurrentValue",
                               creator.getLabel("labelUpCurrentValue"));
            labelParameter.put("labelDownCurrent",
                               creator.getLabel("labelDownCurrent"));
            labelParameter.put("labelDownCurrentValue",
                               creator.getLabel("labelDownCurrentValue"));
            labelParameter.put("labelSecureCurrent",
                               creator.getLabel("labelSecureCurrent"));
            labelParameter.put("labelSecureCurrentValue",
                               creator.getLabel("labelSecureCurrentValue"));
            labelParameter.put("labelPwmUp", creator.getLabel("labelPwmUp"));
            labelParameter.put("labelPwmUpValue", creator.getLabel("labelPwmUpValue"));
            labelParameter.put("labelPwmDown", creator.getLabel("labelPwmDown"));
            labelParameter.put("labelPwmDownValue",
                               creator.getLabel("labelPwmDownValue"));
            labelParameter.put("labelPwmDownDoc",
                               creator.getLabel("labelPwmDownDoc"));
            labelParameter.put("labelPwmDownDocValue",
                               creator.getLabel("labelPwmDownDocValue"));
            labelParameter.put("labelPwmFrequency",
                               creator.getLabel("labelPwmFrequency"));
            labelParameter.put("labelPwmFrequencyValue",
                               creator.getLabel("labelPwmFrequencyValue"));
            
        }
        catch (Exception e)
        {
            System.out.println("##### HeightAdjustmentPanel EXCPT: " + e);
            e.printStackTrace();
        }
        // </editor-fold>
    }
    
    
    
    private void resetDialog()
    {
        // The stop request is issued before notify, so it has already been made by the time a
        // worker waiting on sync resumes.
        thread.norifyStop();
        synchronized (sync)
        {
            sync.notify();
        }
        dialog.setVisible(false);
        // Emptying both panels leaves the dialog blank until the next set method fills it again.
        panelControl.removeAll();
        panelOutput.removeAll();
    }
            
    public void buttonActionPerformed(ActionEvent e)
    {
        // Commands other than these four are ignored. Only yes leaves the dialog and worker as
        // they are and just wakes the waiting thread; no, cancel and ok all reset the dialog.
        if (e.getActionCommand().equals("no") == true)
        {
            resetDialog();
        }
        else if (e.getActionCommand().equals("yes") == true)
        {
            synchronized (sync)
            {
                sync.notify();
            }
        }
        else if (e.getActionCommand().equals("cancel") == true)
        {
            resetDialog();
        }
        else if (e.getActionCommand().equals("ok") == true)
        {
            resetDialog();
        }
    }
    
    public void showDeactivation()
    {
        // The worker receives this object and is started before this object is added as its
        // thread-stopped listener.
        HADeactivation thread = new HADeactivation(this);
        this.thread = thread;
        thread. start ();
        thread. addThreadStoppedListener (this);
    }
    
    public void showActivation()
    {
        HAActivation thread = new HAActivation(this);
        this.thread = thread;
        thread. start ();
        thread. addThreadStoppedListener (this);
    }
    
    public void showParameter()
    {
        // Unlike the other two show methods, this one adds no thread-stopped listener.
        HAShowParameter thread = new HAShowParameter(this);
        this.thread = thread;
        thread. start ();
    }
    
    /**
     * updateUI re-installs each panel's look-and-feel delegate, and JComponent.setUI then
     * revalidates and repaints, which lays out the children just swapped in.
     */
    public void refreshDialog()
    {
        panelOutput.updateUI();
        panelControl.updateUI();
    }
    
    /**
     * Shows the message as HtmlFormatter text with only an OK button; the ok command then resets
     * the dialog.
     */
    public void setMessage(String message)
    {
        panelOutput.removeAll();
        labelMessage.setText(HtmlFormatter.getString(message));
        panelOutput.add(panelMessage, BorderLayout.CENTER);
        panelControl.removeAll();
        panelControl.add(buttonOK);
        dialog.setVisible(true);
        refreshDialog();
    }
    
    /**
     * Puts the question in the warning panel with Yes and No. Yes wakes the thread waiting on sync
     * while the dialog stays up; No resets it.
     */
    public void setQuestion(String question)
    {
        panelOutput.removeAll();
        labelWarning.setText(HtmlFormatter.getString(question));
        panelOutput.add(panelWarning, BorderLayout.CENTER);
        panelControl.removeAll();
        panelControl.add(buttonYes);
        panelControl.add(buttonNo);
        dialog.setVisible(true);
        refreshDialog();
    }
    
    /**
     * Sets the progress text as given, without HtmlFormatter. Cancel resets the dialog and stops
     * the worker.
     */
    public void setProcess(String process)
    {
        panelOutput.removeAll();
        labelProcessing.setText(process);
        panelOutput.add(panelProcessing, BorderLayout.CENTER);
        panelControl.removeAll();
        panelControl.add(buttonCancel);
        dialog.setVisible(true);
        refreshDialog();
    }
    
    public void setParameter(int upCurrent, int downCurrent, int secureCurrent, int upPwm,
                             int downPwm, int docPwm, int pwmFrequencyID)
    {
        // Integer division truncates: an upCurrent of 1234 is shown as 123 mA, and 9 becomes 0 mA.
        upCurrent /= 10;
        downCurrent /= 10;
        secureCurrent *= 19;
        
        // PWM frequency derived from the 20 MHz clock and the frequency divider ID
        int freq = 20000000 / (255 * (pwmFrequencyID + 1));
        
        panelControl.removeAll();
        panelControl.add(buttonOK);
                
        // The dialog is not made visible here, so the table appears only if the dialog is already
        // showing or is shown later.
        panelOutput.removeAll();
        
        labelParameter.get("labelUpCurrent").setText(Language.__("hv_up_current"));
        labelParameter.get("labelUpCurrentValue").setText(upCurrent + " mA");
        labelParameter.get("labelDownCurrent").setText(Language.__("hv_down_current"));
        labelParameter.get("labelDownCurrentValue").setText(downCurrent + " mA");
        labelParameter.get("labelSecureCurrent").setText(Language.__("hv_secure_current"));
        labelParameter.get("labelSecureCurrentValue").setText(secureCurrent + " mA");
        labelParameter.get("labelPwmUp").setText(Language.__("hv_pwm_up"));
        labelParameter.get("labelPwmUpValue").setText(upPwm + " %");
        labelParameter.get("labelPwmDown").setText(Language.__("hv_pwm_down"));
        labelParameter.get("labelPwmDownValue").setText(downPwm + " %");
        labelParameter.get("labelPwmDownDoc").setText(Language.__("hv_pwm_down_doc"));
        labelParameter.get("labelPwmDownDocValue").setText(docPwm + " %");
        labelParameter.get("labelPwmFrequency").setText(Language.__("hv_pwm_frequency"));
        // freq is computed with integer division: ID 0 gives 20000000/255 = 78431 Hz and ID 1
        // gives 20000000/510 = 39215 Hz. An ID of -1 makes the divisor zero and throws
        // ArithmeticException.
        labelParameter.get("labelPwmFrequencyValue").setText(freq + " Hz");
        
        // The labels are filled before the panel is added, and refreshDialog then lays it out.
        panelOutput.add(panelParameter, BorderLayout.CENTER);
        refreshDialog();
    }
        
    
    /**
     * Only logs the event's property name, new value and old value at debug level; the dialog is
     * left unchanged.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        Logging.getLogger().debug(evt.getPropertyName());
        Logging.getLogger().debug(evt.getNewValue());
        Logging.getLogger().debug(evt.getOldValue());
    }
    
    
}
