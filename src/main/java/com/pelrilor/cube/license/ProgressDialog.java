/*
 * Modal, undecorated dialog that shows the message and percentage of its own DefaultProgressModel
 * and closes when that model stops running. Callers obtain the model with getProgressModel and
 * drive it from their task. The dialog listens to the model and refreshes its label and bar in
 * progressChanged, while Cancel and Escape call abortExecution on it. setVisible runs a 100 ms
 * timer during the blocking modal show, so a model that stopped before or during the show still
 * closes the dialog.
 */
package com.pelrilor.cube.license;

import com.pelrilor.cube.framework.algorithm.DefaultProgressModel;
import com.pelrilor.cube.framework.algorithm.IProgressModel;
import com.pelrilor.cube.framework.algorithm.IProgressModelListener;
import com.pelrilor.cube.framework.algorithm.ProgressEvent;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;

/**
 * Implements a basic progress dialog
 *
 */
@SuppressWarnings("serial")
public class ProgressDialog extends JDialog implements IProgressModelListener{
    
    private JLabel title;
    private JTextArea detailArea;
    private JProgressBar progressBar;
    private Window owner;
    private DefaultProgressModel progressModel;
    boolean shouldAbort = false;
    /**
     * Whether the progress bar is shown as indeterminate
     */
    private boolean isIndeterminate = true;

    
    /**
     * Creates a modal progress dialog
     *
     */
    public ProgressDialog(JFrame owner){
        super(owner,true);
        init(owner);
    }
    
    /**
     * Creates a modal progress dialog
     * @param isIndeterminate 
     */
    public ProgressDialog(JFrame owner, boolean isIndeterminate){
        super(owner,true);
        // The flag must be set before init, because createProgressPanel reads it when it builds
        // the bar.
        this.isIndeterminate = isIndeterminate;
        init(owner);
    }

    /**
     * Creates a modal progress dialog
     * @param isIndeterminate 
     */
    public ProgressDialog(JDialog owner, boolean isIndeterminate){
        super(owner,true);
        this.isIndeterminate = isIndeterminate;
        init(owner);
    }

    /**
     * Creates a modal progress dialog
     */
    public ProgressDialog(JDialog owner){
        super(owner,true);
        init(owner);
    }

    /**
     * Returns the progress model being used by this dialog
     */
    public IProgressModel getProgressModel(){
        return progressModel;
    }
    
    /** 
     * calls when progress changed
     *
     */
    public void progressChanged(ProgressEvent pe){
        String message = progressModel.getMessage();
        // A blank or null message falls back to the initial label text, so the label never goes
        // empty.
        if(message == null || message.trim().equals("")) message = "Initializing...";
        title.setText(message);
        // The bar spans 0 to 100 and the value is truncated, so 42.7 shows as 42. Values outside
        // the range are clamped by the bar's model.
        progressBar.setValue((int)progressModel.getProgressValue());
        
        if(!progressModel.isRunning()) dispose();
    }
        
    
    private void init(Window owner){
        progressModel = new DefaultProgressModel();
        this.owner = owner;
        
        //gui
        setContentPane(createProgressPanel());
        setTitle("Progress");
        // Undecorated must be set before pack makes the dialog displayable, otherwise Swing throws
        // IllegalComponentStateException.
        setUndecorated(true);
        // Registering after the content pane is built guarantees that title and progressBar exist
        // when the first event arrives.
        progressModel.addProgressModelListener(this);
        
        // The overridden pack also centres the dialog over owner, which is stored just above.
        pack();
    }
    
    private JPanel createProgressPanel(){
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Progress"));
        
        title = new JLabel("Initializing...", SwingConstants.CENTER);
        
        progressBar = new JProgressBar(0,100);
        progressBar.setBorder( new BevelBorder(BevelBorder.LOWERED));
        progressBar.setIndeterminate(isIndeterminate);
        
        panel.add(title, BorderLayout.NORTH);
        panel.add(progressBar, BorderLayout.CENTER);
        panel.add(createControls(), BorderLayout.SOUTH);
        
        return panel;
    }
    
    /**
     * Creates the 'abort' buttons
     */
    private JPanel createControls(){
        AbstractAction abortAction = new AbstractAction("Cancel") {
            public void actionPerformed( ActionEvent e ){
                progressModel.abortExecution();
            }
        };
        
    
        JPanel controlPanel = new JPanel();

        controlPanel.add(new JButton(abortAction), BorderLayout.SOUTH);
        
        // put escape key in the action map
        String escAction = "cancel";
        // WHEN_IN_FOCUSED_WINDOW makes Escape abort whichever component in the dialog has focus,
        // using the same action as the Cancel button.
        controlPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                     .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escAction);
        controlPanel.getActionMap().put(escAction, abortAction);
        
        return controlPanel;
    }
    
    /**
     * While shown, closes the dialog once the model has stopped, also when the task ended before
     * or during the show and the close in progressChanged came too early.
     */
    private Timer closer = new Timer(100, new ActionListener() {
        public void actionPerformed( ActionEvent e ){
            if(!progressModel.isRunning()) dispose();
        }
    });

    public void setVisible(boolean visible){
        // The timer starts before the call because a modal show blocks here until the dialog is
        // disposed. Its ticks still run on the event thread in the meantime, and it stops once the
        // show returns.
        closer.start();
        super.setVisible(visible);
        closer.stop();
    }

    public final void pack(){
        super.pack();
        setLocationRelativeTo(owner);
    }
        
    public final void dispose(){
        super.dispose();
    }

}
