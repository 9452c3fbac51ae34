/*
 * Modal progress-bar dialog whose subclass supplies the work in run(). setVisible() starts that
 * work on a new thread and shows the dialog, which blocks the caller until the worker, once run()
 * returns, hides it on the event thread; meanwhile the work reports through setValue, doProgress
 * and setString.
 */
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public abstract class ProgressDialog extends JDialog
      implements Runnable
{
  private JProgressBar prog_;

  public ProgressDialog (Frame parent, String title, int min, int max) {
    super (parent, title, true);
    prog_ = new JProgressBar (JProgressBar.HORIZONTAL, min, max);
    prog_.setStringPainted (true);
    getContentPane().add (prog_);
    Dimension d = prog_.getPreferredSize();
    d.width = 320;
    setSize (d);
    // For an 800 by 600 parent and a 20-pixel bar, x = (800 - 320)/2 = 240 and y = (600 - 20)/3 =
    // 193.
    int y = (parent.getHeight() - d.height)/3;
    setLocation ((parent.getWidth() - d.width)/2, y);
  }

  // run async and display the dialog
  public void setVisible () {
    Runnable r = new Runnable () {
      public void run () {
        ProgressDialog.this.run();
        try {
          SwingUtilities.invokeAndWait (new Runnable () {
            public void run () {
              ProgressDialog.this.setVisible (false);
            }
          });
        }
        catch (Exception e) {
          ProgressDialog.this.setVisible (false);
        }
      }
    };
    (new Thread (r)).start();
    super.setVisible (true);
    super.setVisible (false);
  }

  public int getValue () {
    return prog_.getValue();
  }

  public void setValue (int n) {
    prog_.setValue (n);
  }

  public void doProgress (int n) {
    setValue (getValue() + n);
  }

  public String getString () {
    return prog_.getString();
  }

  public void setString (String txt) {
    prog_.setString (txt);
  }

  public double getPercentComplete () {
    return prog_.getPercentComplete();
  }

} // ProgressDialog
