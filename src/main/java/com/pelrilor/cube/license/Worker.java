package com.pelrilor.cube.license;

import com.pelrilor.cube.framework.algorithm.IProgressModel;
import com.pelrilor.cube.util.Debug;
import com.pelrilor.cube.util.python.Python;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.python.core.PyException;

/**
 * Generic framework for running tasks. The tasks are assumed to run 
 * on a non-awt thread
 *
 */
public abstract class Worker
{
  /**
   * Owner window, used as the parent of error dialogs
   */
  protected Window owner;
  
  /**
   * Progress model to get updates on the ongoing task
   */
  protected IProgressModel progressModel;
  

  /**
   * Constructs the worker with an owner frame and an {@link IProgressModel}
   * @param owner the owner frame
   * @param progressModel the progress model
   */
  public Worker(JFrame owner, IProgressModel progressModel)
  {
    this.owner = owner;
    this.progressModel = progressModel;
  }

  /**
   * Constructs the worker with an owner dialog and an {@link IProgressModel}
   * @param owner the owner dialog
   * @param progressModel the progress model
   */
  public Worker(JDialog owner, IProgressModel progressModel)
  {
    this.owner = owner;
    this.progressModel = progressModel;
  }

  /**
   * Runs the start hook on the calling thread
   */
  public final void start()
  {
    startHook();
  }
  
  /**
   * Runs the finish hook on the awt thread and waits for it to complete
   */
  public void finish()
  {
    Runnable runnable = new Runnable()
    {
      public void run()
      {
        finishHook();
      }
    };
    
    try
    {
      // invokeAndWait throws if called on the awt thread itself; that exception is swallowed and
      // finishHook then never runs.
      SwingUtilities.invokeAndWait(runnable);
    }
    catch (Exception e)
    {
      // ignore
    }
  }
  
  /**
   * main functionality of the task<br>
   * <i><b>this method is called on a non-awt thread, so do not update the ui from this functionality  
   * or you might get screamed at...</b></i>
   * @throws WorkerException
   */
  public abstract void task() throws WorkerException;

  /************** virtual interface ****************/
  
  /**
   * Called on the thread that invokes <i>run</i>
   * A subclass may override this method and add tasks to be executed
   * right before the <i>task</i> is called
   */
  public void startHook()
  {
  }
  
  /**
   * Called on the awt thread
   * A subclass may override this method and add tasks to be executed
   * immediately after the <i>task finishes</i>. This includes tasks executed in case of
   * normal completion as well as tasks executed in case of an exception 
   */
  public void finishHook()
  {
  }
  
  
  /******************* non-overridable methods ****************/
  
  /**
   * Runs the task in a different thread
   */
  public final void run()
  {
    // The start hook runs on the calling thread before the worker thread exists, so it always
    // completes before task() begins.
    start();
    
    Runnable runnable = new Runnable()
    {
      public void run()
      {
        try
        {
          // Yielding first gives the calling thread a chance to continue before the task starts.
          Thread.yield();
          task();
        }
        catch (PyException e)
        {
          // Script errors are unwrapped first so the dialog shows the underlying message rather
          // than the wrapper's.
          RuntimeException re = Python.extractException(e);
          if (progressModel != null)
            progressModel.setExecutionState(-1);
          Debug.printStackTrace(e);
          showError(re.getMessage());
          // Returning here still runs the finally block, so finish() and the state reset happen on
          // failure too.
          return;
        }
        catch (Throwable e)
        {
          Debug.printStackTrace(e);
          if (progressModel != null)
            progressModel.setExecutionState(-1);
          // A WorkerException's title becomes the dialog title.
          showError(e instanceof WorkerException ? ((WorkerException) e).getTitle() : "Error", e.getMessage());
          return;
        }
        finally
        {
          // On failure this overwrites the -1 just set, so observers see -1 only briefly and the
          // final state is always 0.
          if (progressModel != null)
            progressModel.setExecutionState(0);
          // finish() blocks this worker thread until finishHook has run on the awt thread.
          finish();
        }
      }
    };

    // run with lower priority
    Thread t = new Thread(runnable, "UIWorker" );
    // If the caller already runs at Thread.MIN_PRIORITY, this value falls below the allowed range
    // and setPriority throws before the thread starts.
    t.setPriority(Thread.currentThread().getPriority() - 1 ); 
    // Set before the thread starts, so a fast task's final 0 cannot be overwritten by this 1.
    if (progressModel != null)
    progressModel.setExecutionState(1);
    t.start();
  }
  
  /**
   * Shows an error
   * @param title the dialog title
   * @param message the message
   */
  protected final void showError(final String title, String message)
  {
    System.out.println("showError: " + message );
    final String txt = formatMessage(message);
    
    Runnable runnable = new Runnable()
    {
      public void run()
      {
        JOptionPane.showMessageDialog(owner, txt, title, JOptionPane.ERROR_MESSAGE);
      }
    };
    
    try
    {
      // The dialog is queued rather than awaited, so finish() may run before the error is shown.
      SwingUtilities.invokeLater(runnable);
    }
    catch (Exception e)
    {
      // ignore
    }
  }
  
  /**
   * Breaks the message into lines of twelve words each
   */
  private String formatMessage(String message)
  {
    String ls = System.getProperty("line.separator");
    String originalString = (message == null) ? "Uncaught Exception" : message;
    
    int begin = -1, numTokens = 0;
    
    // Each space counts as one token boundary, and every twelfth space becomes a line separator.
    // With 25 words separated by single spaces, the 12th and 24th spaces are replaced, giving
    // three lines.
    while ((begin = originalString.indexOf(' ', begin + 1)) != -1)
    {
      numTokens++;
      // A replaced space keeps its index, so with a one-character separator the next search still
      // starts at the right place.
      if (numTokens % 12 == 0)
        originalString = originalString.substring(0, begin) + ls
            + originalString.substring(begin + 1);
    }
    
    return originalString;
  }
  
  /**
   * Shows an error with the title "Error"
   * @param message the message
   */
  protected final void showError(String message)
  {
    showError("Error", message);
  }
  
  
  /**
   * Shows an error that is resolvable; currently does nothing
   * @param title the dialog title
   * @param message the message
   */
  protected final void showResolvableError(final String title, String message)
  {
    Runnable runnable = new Runnable()
    {
      public void run()
      {
      }
    };
    try
    {
      SwingUtilities.invokeLater(runnable);
    }
    catch (Exception e)
    {
      // ignore
    }
  }
  
  
  /**
   * Releases the owner and progress model references
   */
  protected void destroy()
  {
    owner = null;
    progressModel = null;
  }
}
