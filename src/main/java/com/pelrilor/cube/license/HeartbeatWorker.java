/*
 * Listens to a license-server heartbeat and turns a lost connection into dialogs and a forced
 * exit. initHeartbeat must run first: it stores the heartbeat, registers this listener and applies
 * the interval, retry interval and retry limit. On the first reconnect attempt it blocks the
 * heartbeat and warns the user. It then opens a countdown that unblocks the heartbeat and exits
 * with status 2 when time runs out. A later success closes the countdown and re-arms the
 * firstAttempt flag, while a final failure exits with status 1.
 */
package com.pelrilor.cube.license;

import com.macrovision.flexlm.ConnectionDataAdapter;
import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.Heartbeat;
import com.macrovision.flexlm.HeartbeatEvent;
import com.macrovision.flexlm.HeartbeatListener;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;

/**
 * A class for handling heartbeat events and error messages when the server has become inaccessible.
 */
public class HeartbeatWorker extends ConnectionDataAdapter
                            implements HeartbeatListener, FlexlmConstants
{   
	Heartbeat heartbeat;
	int interval;
	int retryInterval;
	int count;
	/** 
	 * Used to keep track to decide if this is the first instance of a reconnect attempt. Used to configure the block/unblock heartbeat.
	 */
	private Boolean firstAttempt = true;   
	private CountdownDialog countdownDialog;
	private final static int ONE_SECOND = 1000;
	private int RETRY_TIME ;
	
   public HeartbeatWorker(int interval, int retryInterval, int count) {
	  this.interval  = interval;  
	  this.retryInterval = retryInterval;
	  this.count = count;
	  // Countdown length. For example, retryInterval 60 and count 6 give 60*5 = 300. The message
	  // shows 300/60 = 5, and the countdown runs 300 one-second ticks.
	  this.RETRY_TIME = (this.retryInterval*(count-1));
   } 
  
   /**
    * Needs initHeartbeat to have stored the heartbeat; before that, heartbeat is null.
    */
   public int getReconnects(int i)
   {
      return heartbeat.getReconnects(i);
   }
    
	public int getServerTimeOut() {
		return 10;
	}
	
    public void initHeartbeat(Heartbeat h) {
    	heartbeat = h;
		h.addHeartbeatListener(this);
		
		// Each setter failure is printed and rethrown unchecked with only its message, which
		// aborts the remaining settings.
		try {
				heartbeat.setHeartbeatInterval(interval);
			} catch (FlexlmException e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}

		try {
				heartbeat.setRetryInterval(retryInterval);
			} catch (FlexlmException e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}

		try {
				heartbeat.setRetryLimit(count);
			} catch (FlexlmException e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}

	}
 
    public HeartbeatListener[] getListofListeners() {
		return heartbeat.getHeartbeatListeners();
    }
 
    public void reconnectAttempted(HeartbeatEvent h)
    {
    	// Only the first attempt of a loss period reacts. Later attempts are ignored until
    	// reconnectSucceeded sets the flag back.
    	if(firstAttempt)
    	{
    		firstAttempt =  new Boolean(false);
    		Heartbeat h1 = h.getHeartbeat();
    		// Stays blocked while the modal message below waits for the user; the countdown
    		// dialog's constructor unblocks it.
    		h1.setHeartbeatBlocked(true);
    		

    		JOptionPane.showMessageDialog(null,"Connection to the License server has been lost. The application will exit\n" +
    				(RETRY_TIME/60)+"minutes. Please save all unsaved data.","License Error",JOptionPane.ERROR_MESSAGE);
    		

    		try {
    			countdownDialog = new CountdownDialog(RETRY_TIME,h1);
    		}
    		catch (Exception e) {
    			e.printStackTrace();
    		}

    		System.out.println("reconnectAttempted for License of feature " + h.getFeature().getName());
    	}
      
    }
                                                                          
    public void reconnectSucceeded(HeartbeatEvent h)
    {
    	// Ignores successes that no reported attempt came before, so the restored message appears
    	// once per loss.
    	if(!firstAttempt)
    	{
    		if(countdownDialog != null)
    			countdownDialog.dispose();
    		firstAttempt = new Boolean(true);

    		JOptionPane.showMessageDialog(null,"Connection to the License server has been restored. You can now\n" +
    				"continue to use the application normally.","License Message", JOptionPane.INFORMATION_MESSAGE);

    		System.out.println("reconnectSucceeded for License of feature " + h.getFeature().getName());
    	}
    }
    
    public void reconnectFailed(HeartbeatEvent h)
    {
       System.out.println("reconnectFailed for License of feature " + h.getFeature().getName());
       // If no countdown was ever created, the resulting exception is printed and the exit still
       // follows.
       try{countdownDialog.dispose();}catch(Exception x){x.printStackTrace();}
       System.exit(1);

    }
    
    /**
     * Dialog counting down to the application shutdown after the
     * connection to the licensing server is lost
     */
    private final class CountdownDialog extends JDialog{
    	private int count;
    	private int max;
    	private Timer timer;
    	public CountdownDialog(int max, Heartbeat h)
    	{
    		this.max = max;
    		count = 0;
    		init();

    			// The dialog is modeless, so setVisible returns at once and the heartbeat is
    			// unblocked while the timer runs.
    			this.setVisible(true);
    			
    			h.setHeartbeatBlocked(false);

    	}
    	
    	private void init() {

    		JLabel title = new JLabel(" Shutdown ",JLabel.CENTER);
    		title.setAlignmentX(0.5f);
    		JLabel timeLabel = new JLabel(getMinSec(0),JLabel.CENTER);
    		timeLabel.setAlignmentX(0.5f);
    		final JProgressBar pbar = new JProgressBar(JProgressBar.VERTICAL,0, max);
    		pbar.setForeground(Color.RED);
    		pbar.setAlignmentX(0.5f);
    		pbar.setBorder(new BevelBorder(BevelBorder.LOWERED));
    		final JLabel progressLabel = timeLabel;
            // Create a timer.
    		timer = new Timer(ONE_SECOND, new ActionListener() {
    			public void actionPerformed(ActionEvent evt) {
    				count ++;
    				// remTime is the elapsed seconds. The label and bar move every fifth tick,
    				// e.g. at 5, 10 and 15.
    				int remTime = count;
    				if(remTime <= max)
    				{

    					if(remTime % 5==0)
    					{
    						progressLabel.setText(getMinSec(remTime));
    						pbar.setValue(remTime);
    					}
        			}
    				else
    				{
    					pbar.setValue(max);
    					timer.stop();
    					// Reached on tick max+1, e.g. the 301st second when max is 300.
    					System.exit(2);

    				}
    			}
    		});
    		
    		JPanel panel = new JPanel();
    		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    		panel.add(title);
    		panel.add(pbar);
    		panel.add(timeLabel);
    		Container contPanel = getContentPane();
    		contPanel.setLayout(new GridLayout());
    		contPanel.add(panel);

    		setUndecorated(true);
    		pack();
    		timer.start();
    	}
    	
    	/**
    	 * Format time in minute:second format
    	 * eg: 60 will be displayed as 1:00
    	 * 
    	 * @param time time in seconds
    	 * @return formatted time
    	 */
    	private String getMinSec(int time) {
    		String out = "";
    		// For example, 125 gives 2 minutes and 5 seconds, padded to 2:05.
    		int min = time / 60;
    		int sec = time %60;
    		if(sec < 10)
    			out = min+":"+"0"+sec;
    		else
    			out = min+":"+sec;
    		return out;
    	}
    	
    	public void dispose()
    	{
    		super.dispose();
    		
    		// Stops the timer too, so a disposed countdown can no longer reach System.exit.
    		if(timer != null)
    			timer.stop();
    	}
    }

    
    /**
     * Manual controls over the same heartbeat; both need initHeartbeat first.
     */
    public void blockHeartbeat()
    {
        heartbeat.setHeartbeatBlocked(true);
    }

    public void unBlockHeartbeat()
    {
        heartbeat.setHeartbeatBlocked(false);
    }


     
   
}
