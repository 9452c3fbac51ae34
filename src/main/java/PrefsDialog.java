/*
 * Modal dialog that edits four string preferences, a paper size and three text settings, kept in a
 * properties file. The constructor reads the file over fixed defaults and fills the fields; OK
 * copies the fields back, writes the file and closes, Cancel only closes, and ok() then tells the
 * caller which was pressed. The window's close box is disabled, so the dialog ends only through
 * these buttons. getPreference can be read afterwards and gives a saved, loaded or default value,
 * in that order.
 */
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PrefsDialog extends JDialog implements ActionListener {

  private JComboBox paper;
  private JTextField pdftex, format, viewpdf;
  private JButton cancel, ok;
  /**
   * False until Cancel is pressed, so ok() is true both after OK and before either button.
   */
  private boolean cancelled;
  private Properties prefs;
  // what the dialog shows, and getPreference gives, while no preferences file holds a value
  private static final Properties defaults = new Properties();
  static {
    defaults.setProperty ("paper", "a4");
    defaults.setProperty ("pdftex", "pdftex");
    defaults.setProperty ("format", "pdflatex");
    defaults.setProperty ("viewpdf", "open");
  }

  public PrefsDialog (Frame parent) {
    super (parent, PhotoPrint.getString ("PhotoOptionsTitle"), true);
    setDefaultCloseOperation (JDialog.DO_NOTHING_ON_CLOSE);
    // Must come before the fields are filled below, since getPreference reads prefs.
    prefs = readPreferences ("org.example.PhotoPrint");
    getContentPane().setLayout (new VerticalLayout (10, 10));
    JPanel p1 = new JPanel (new HorizontalLayout (5, 0));
    p1.add (new JLabel (PhotoPrint.getString ("PaperLabel")));
    String sizeList[] = { "a4", "a5", "b5", "letter", "legal", "executive" };
    paper = new JComboBox (sizeList);
    p1.add (paper);
    getContentPane().add (p1);
    p1 = new JPanel (new HorizontalLayout (5, 0));
    p1.add (new JLabel (PhotoPrint.getString ("PdfTeXLabel")));
    pdftex = new JTextField (15);
    // GLUE and STRETCH are constraint strings for the layouts; in the VerticalLayout, STRETCH
    // gives the row the full inner width.
    p1.add (pdftex, "GLUE");
    getContentPane().add (p1, "STRETCH");
    p1 = new JPanel (new HorizontalLayout (5, 0));
    p1.add (new JLabel (PhotoPrint.getString ("FormatLabel")));
    format = new JTextField (15);
    p1.add (format, "GLUE");
    getContentPane().add (p1, "STRETCH");
    p1 = new JPanel (new HorizontalLayout (5, 0));
    p1.add (new JLabel (PhotoPrint.getString ("ViewPDFLabel")));
    viewpdf = new JTextField (15);
    p1.add (viewpdf, "GLUE");
    getContentPane().add (p1, "STRETCH");
    p1 = new JPanel (new HorizontalLayout());
    p1.add (new JPanel(), "GLUE");
    cancel = new JButton (PhotoPrint.getString ("CancelStr"));
    cancel.addActionListener (this);
    p1.add (cancel);
    p1.add (new JPanel(), "GLUE");
    ok = new JButton (PhotoPrint.getString ("OKStr"));
    ok.addActionListener (this);
    p1.add (ok);
    getContentPane().add (p1, "STRETCH");
    // The fields show the stored values or the defaults; an unknown stored paper name leaves the
    // first list entry selected.
    paper.setSelectedItem (getPreference ("paper"));
    pdftex.setText (getPreference ("pdftex"));
    format.setText (getPreference ("format"));
    viewpdf.setText (getPreference ("viewpdf"));
    pack();
    setSize (getPreferredSize());
    validate();
  }

  /**
   * A key that was neither loaded nor saved by OK gives the default that the dialog shows.
   */
  public String getPreference (String key) { return prefs.getProperty (key); }

  /**
   * The buttons are told apart by action command, which for a JButton defaults to its label text.
   */
  public void actionPerformed (ActionEvent e) {
    String actCmd = e.getActionCommand();
    if (actCmd.equals (cancel.getActionCommand())) {
      cancelled = true;
      dispose();
    }
    else if (actCmd.equals (ok.getActionCommand())) {
      cancelled = false;
      // All four keys are set on prefs itself, so store below writes each of them even when it
      // equals a default.
      prefs.setProperty ("paper", paper.getSelectedItem().toString());
      prefs.setProperty ("pdftex", pdftex.getText());
      prefs.setProperty ("format", format.getText());
      prefs.setProperty ("viewpdf", viewpdf.getText());
      savePreferences (prefs, "org.example.PhotoPrint");
      dispose();
    }
  }

  // load the preferences stored by the given filename
  public Properties readPreferences (String filename) {
    File file = getPrefsFile (filename);
    // Keys missing from the file fall through to defaults; a missing or unreadable file, as on
    // first run, is ignored and leaves only the defaults.
    Properties props = new Properties (defaults);
    try (FileInputStream fis = new FileInputStream (file)) {
      props.load (fis);
    }
    catch (Exception e) { }
    return props;
  }

  // save the preferences to the given filename
  public void savePreferences (Properties props, String filename) {
    File file = getPrefsFile (filename);
    try (FileOutputStream fos = new FileOutputStream (file)) {
      // The header is written as a comment line at the top of the file, before the entries.
      props.store (fos, PhotoPrint.getString ("PrefsPropertyHeader")+" "+filename);
    }
    catch (Exception e) {
      // A failed write shows an error dialog but OK still closes the dialog, and prefs keeps the
      // new values for this run.
      new ErrorDialog (this, PhotoPrint.getString ("CouldNotSavePrefs"));
    }
  }

  // find the platform dependent directory where preferences files should be stored
  protected File getPrefsFile (String filename) {
    // Each lookup goes through reflection so the code runs where those platform classes are
    // absent; any throwable from a lookup is swallowed and the next one is tried.
    File prefsDir = null;
    try {
      Class cls = Class.forName ("com.apple.eio.FileManager");
      Method m = cls.getMethod ("findFolder", new Class[]{ int.class });
      Object[] args = new Object[1];
      // Four characters packed into one int, the first in the top byte, passed as the folder code.
      args[0] = new Integer ((('p' << 24)) | (('r' << 16)) | (('e' << 8)) |
                             (('f' << 0)));
      prefsDir = new File ((String)m.invoke (null, args));
    }
    catch (Throwable e) { }
    if (prefsDir == null) {
      try {
        Class cls = Class.forName ("com.apple.mrj.MRJFileUtils");
        Method m = cls.getMethod ("findFolder",
                                  new Class[] { Class.forName ("com.apple.mrj.MRJOSType") });
        Field f = cls.getField ("kPreferencesFolderType");
        prefsDir = (File) m.invoke (null, new Object[] { f.get (null) });
      }
      catch (Throwable e) { }
    }
    // The fallback is the user's home directory; for the name used in this class the file is
    // org.example.PhotoPrint.prefs.
    if (prefsDir == null)
      prefsDir = new File (System.getProperty ("user.home"));
    return new File (prefsDir, filename + ".prefs");
  }

  // return whether the user pressed OK on the dialog
  public boolean ok() { return !cancelled; }

} // PrefsDialog
