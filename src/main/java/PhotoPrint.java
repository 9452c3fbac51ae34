/*
 * Runs the main window: it loads localized strings, builds File and Tools menus, and on Open lists
 * the JPEG and GIF files of a chosen folder, or of a job file's folder, into a ContactSheets panel
 * that is loaded under a ProgressDialog. The sheet's photo list is saved to and read from a job
 * file, printed through PrinterJob, or written into LaTeX files that an external pdftex run builds
 * and a configured viewer opens. The public constructor must run first, since it fills the static
 * strings and toolkit that later windows and their menus use. A static counter reopens an empty
 * window when the last sheet closes.
 */
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class PhotoPrint extends JFrame implements ActionListener
{
   static public String version()
   {
      return "1.3";
   }
   static public String release()
   {
      return "2006-05-31";
   }

   // localized strings
   private static ResourceBundle locStrings_ = null;
   private static Locale locale_ = null;
   private static Toolkit toolkit_ = null;
   /**
    * Looks up a key in the bundle the public constructor loads; before any PhotoPrint() has run,
    * locStrings_ is still null and this throws NullPointerException, and a missing key throws
    * MissingResourceException.
    */
   static protected String getString(String key)
   {
      return locStrings_.getString(key);
   }
   /**
    * Uses the toolkit the public constructor stores, so it has the same ordering rule as
    * getString; the mask feeds the menu accelerators.
    */
   static protected int menuShortcutMask()
   {
      return toolkit_.getMenuShortcutKeyMask();
   }

   // contact sheets window management
   private static int numContactSheets = 0;

   // about box
   private static AboutBox aboutBox = null;

   // preferences dialog
   protected static PrefsDialog prefDial_ = null;

   // MRJ stuff
   protected static Class mrjStuff_ = null;
   /**
    * Calls a static method of the class found by checkForAppleMRJ, passing obj as the only
    * argument; getMethod matches the parameter type against obj's runtime class, so a call with
    * this looks for a method taking a PhotoPrint. Any failure in lookup or invocation shows an
    * error dialog and ends the process with status 1.
    */
   protected void mrjInvoke(String methodName, Object obj)
   {
      Class argClass[] = new Class[1];
      argClass[0] = obj.getClass();
      Object arg[] = new Object[1];
      arg[0] = obj;
      try
      {
         Method m = mrjStuff_.getMethod(methodName, argClass);
         m.invoke(null, arg);
      }
      catch (Exception e)
      {
         new ErrorDialog(this, getString("MRJError"));
         System.exit(1);
      }
   }

   /**
    * Returns the helper class used by mrjInvoke, or null: it first tries to load AppleStuff, and
    * only if that fails does it ask MRJApplicationUtils reflectively whether the MRJ toolkit is
    * available, then loads MRJStuff. Every Throwable is swallowed, so a missing class or a failed
    * call falls through to null.
    */
   protected Class checkForAppleMRJ()
   {
      try
      {
         // Try old style
         return Class.forName("AppleStuff");
      }
      catch (Throwable t)
      {
         try
         {
            // Try the MRJ toolkit
            Class mrjClass = Class.forName("com.apple.mrj.MRJApplicationUtils");
            Method m = mrjClass.getDeclaredMethod("isMRJToolkitAvailable", null);
            if ((Boolean) m.invoke(null, null))
               return Class.forName("MRJStuff");
         }
         catch (Throwable t1)
         {
         }
      }
      return null;
   }

   // menus
   protected JMenuBar mainMenuBar = null;
   protected JMenu fileMenu = null;
   protected JMenu toolMenu = null;

   // file menu items
   protected JMenuItem miAbout = null;
   protected JMenuItem miOpen = null;
   protected JMenuItem miSave = null;
   protected JMenuItem miSaveAs = null;
   protected JMenuItem miPrint = null;
   protected JMenuItem miClose = null;
   protected JMenuItem miQuit = null;

   // tools menu items
   protected JMenuItem miPrefs = null;
   protected JMenuItem miContact = null;
   protected JMenuItem miPhotos = null;
   protected JMenuItem miThumbs = null;

   // data set up
   protected File picFiles_[] = null;
   protected File jobFile_ = null;
   private ContactSheets cs_ = null;
   private JProgressBar prog_ = null;

   // menu action commands
   public void addFileMenuItems()
   {
      miAbout = new JMenuItem(getString("AboutMenu"));
      // Without the helper, About is an ordinary menu item; with it, the item is built but not
      // added to the menu, and About is reached through the registered handler instead.
      if (mrjStuff_ == null)
      {
         fileMenu.add(miAbout).setEnabled(true);
         miAbout.addActionListener(this);
      }
      else
      {
         // Add registerAbout as an expected AppleEvent
         mrjInvoke("registerAbout", this);
      }

      miOpen = new JMenuItem(getString("OpenItem"));
      miOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, menuShortcutMask()));
      fileMenu.add(miOpen).setEnabled(true);
      miOpen.addActionListener(this);

      miSave = new JMenuItem(getString("SaveItem"));
      miSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, menuShortcutMask()));
      // Save, Save As, Print and Close stay disabled until newContactSheet has shown pictures.
      fileMenu.add(miSave).setEnabled(false);
      miSave.addActionListener(this);

      miSaveAs = new JMenuItem(getString("SaveAsItem"));
      // Adding the masks sets both bits because they are distinct; for example a shortcut mask of
      // 2 plus SHIFT_MASK 1 gives 3, so Save As is the shortcut key plus Shift plus S.
      miSaveAs.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, menuShortcutMask() + java.awt.Event.SHIFT_MASK));
      fileMenu.add(miSaveAs).setEnabled(false);
      miSaveAs.addActionListener(this);

      miPrint = new JMenuItem(getString("PrintItem"));
      miPrint.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, menuShortcutMask()));
      fileMenu.add(miPrint).setEnabled(false);
      miPrint.addActionListener(this);

      miClose = new JMenuItem(getString("CloseItem"));
      miClose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, menuShortcutMask()));
      fileMenu.add(miClose).setEnabled(false);
      miClose.addActionListener(this);

      miQuit = new JMenuItem(getString("QuitItem"));
      // As with About, Quit goes into the menu only without the helper; otherwise registerQuit
      // hooks it into the platform's quit handling and the item gets no listener.
      if (mrjStuff_ == null)
      {
         miQuit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, menuShortcutMask()));
         fileMenu.add(miQuit).setEnabled(true);
         miQuit.addActionListener(this);
      }
      else
      {
         // Add registerQuit as an expected AppleEvent
         mrjInvoke("registerQuit", this);
      }
      mainMenuBar.add(fileMenu);
   }

   public void addToolMenuItems()
   {
      // miPrefs stays null when the helper is present, which is why actionPerformed tests it for
      // null before comparing commands.
      if (mrjStuff_ == null)
      {
         miPrefs = new JMenuItem(getString("PreferencesItem"));
         toolMenu.add(miPrefs).setEnabled(true);
         miPrefs.addActionListener(this);
         toolMenu.addSeparator();
      }
      else
      {
         // Add registerPrefs as an expected AppleEvent
         mrjInvoke("registerPrefs", this);
      }
      // The three tools start disabled; newContactSheet and openDir enable them once pictures are
      // shown.
      miContact = new JMenuItem(getString("ContactItem"));
      toolMenu.add(miContact).setEnabled(false);
      miContact.addActionListener(this);

      miPhotos = new JMenuItem(getString("PhotosItem"));
      toolMenu.add(miPhotos).setEnabled(false);
      miPhotos.addActionListener(this);

      miThumbs = new JMenuItem(getString("ThumbsItem"));
      toolMenu.add(miThumbs).setEnabled(false);
      miThumbs.addActionListener(this);
      mainMenuBar.add(toolMenu);
   }

   /**
    * The menus are created before their items are added, since addFileMenuItems and
    * addToolMenuItems add into fileMenu, toolMenu and mainMenuBar.
    */
   public void addMenus()
   {
      mainMenuBar = new JMenuBar();

      fileMenu = new JMenu(getString("FileMenu"));
      addFileMenuItems();

      toolMenu = new JMenu(getString("ToolsMenu"));
      addToolMenuItems();

      setJMenuBar(mainMenuBar);
   }

   /**
    * Opens an empty window; it also reloads the static locale, strings and toolkit and replaces
    * the shared about box and preferences dialog, and doClose runs it again when the last sheet
    * closes. The null layout lets newContactSheet place the sheet by hand, and the DropTarget
    * hands dropped items to DropHandler.
    */
   public PhotoPrint()
   {
      super("PhotoPrint");
      locale_ = Locale.getDefault();
      locStrings_ = ResourceBundle.getBundle("PhotoPrintStrings", locale_);
      toolkit_ = Toolkit.getDefaultToolkit();
      // The assignment stores the helper class for all windows; the screen-menu-bar and grow-box
      // properties are set only when it is found.
      if ((mrjStuff_ = checkForAppleMRJ()) != null)
      {
	      System.setProperty("apple.laf.useScreenMenuBar","true");
              System.setProperty("apple.awt.showGrowBox","true");
      }
      aboutBox = new AboutBox();
      prefDial_ = new PrefsDialog(this);
      addWindowListener(new PhotoPrintCloser(this));
      getContentPane().setLayout(null);
      picFiles_ = null;
      jobFile_ = null;
      addMenus();
      setSize(400, 300);
      DropHandler dh = new DropHandler(this);
      new DropTarget(this, dh);
      setVisible(true);
   }

   /**
    * Opens an extra window for a further folder; it relies on the statics the public constructor
    * loaded and adds no drop target. files must hold at least one entry, since the title is the
    * folder of files[0].
    */
   private PhotoPrint(File files[], File job)
   {
      super((files[0]).getParent());
      addWindowListener(new PhotoPrintCloser(this));
      getContentPane().setLayout(null);
      addMenus();
      // jobFile_ is set before createContactSheet so that newContactSheet reads this job file.
      jobFile_ = job;
      setSize(400, 300);
      setVisible(true);
      createContactSheet(files);
   }

   /**
    * An empty array shows nothing. Otherwise a ProgressDialog with a range from 0 to the number of
    * pictures is built, whose run method calls newContactSheet with the dialog itself, which is
    * passed on to ContactSheets.
    */
   protected void createContactSheet(final File pics[])
   {
      if (pics.length == 0) return;
      ProgressDialog pd = new ProgressDialog(
         this, "Loading pictures...", 0, pics.length)
      {
         public void run()
         {
            newContactSheet(pics, this);
         }
      };
      pd.setVisible();
   }

   /**
    * Builds the sheet for pics, resizes the window around it, reads tag counts from jobFile_ when
    * one is set, counts the new sheet and enables the file and tools items.
    */
   protected void newContactSheet(File pics[], ProgressDialog pd)
   {
      picFiles_ = pics;
      // The frame is made visible before getInsets because a frame that isn't displayable yet
      // reports zero insets.
      setVisible(true);

      Insets insets = getInsets();
      cs_ = new ContactSheets(picFiles_, pd);
      getContentPane().add(cs_);
      Dimension size = cs_.getSize();
      // The window grows by the border size and the menu bar. For example, a 600x400 sheet with
      // insets of 4 left, 4 right, 22 top and 4 bottom and a 20 high menu bar gives a 608x446 window.
      size.width += insets.left + insets.right;
      size.height += insets.top + insets.bottom + mainMenuBar.getHeight();
      setSize(size);
      cs_.setLocation(insets.left, insets.top);

      setTitle((pics[0]).getParent());
      setVisible(true);

      // Counts open sheets across all windows; doClose decrements it and opens a fresh empty
      // window when it reaches zero.
      numContactSheets++;

      // read tags from job file
      if (jobFile_ != null)
      {
	 // in stays null when the job file can't be opened, and the null tests below then skip reading
	 // and closing.
	 BufferedReader in = null;
	 try
	 {
	    in = new BufferedReader(new InputStreamReader(
	       new FileInputStream(jobFile_)));
	 }
	 catch (FileNotFoundException e)
	 {
	    // A job file that can't be read gives no counts; Save writes it.
	 }
	 if (in != null) cs_.readPhotoList(in);
	 try
	 {
	    if (in != null) in.close();
	 }
	 catch (IOException ignored) { }
	 // Contact sheet and Photos are enabled here only when a job file was given.
	 miContact.setEnabled(true);
	 miPhotos.setEnabled(true);
      }
      miThumbs.setEnabled(true);
      miSave.setEnabled(true);
      miSaveAs.setEnabled(true);
      miPrint.setEnabled(true);
      miClose.setEnabled(true);
   }

   /**
    * A JMenuItem's action command defaults to its label, so each branch matches by localized text
    * and the first matching branch wins. The null tests guard items that aren't created in every
    * setup, such as miPrefs when the helper is present.
    */
   public void actionPerformed(ActionEvent e)
   {
      if ((miAbout != null) && (e.getActionCommand().equals(miAbout.getActionCommand())))
      {
	 doAbout();
      }
      else if (e.getActionCommand().equals(miOpen.getActionCommand()))
      {
	 doOpen();
      }
      else if (e.getActionCommand().equals(miSave.getActionCommand()))
      {
	 doSave();
      }
      else if (e.getActionCommand().equals(miSaveAs.getActionCommand()))
      {
	 doSaveAs();
      }
      else if (e.getActionCommand().equals(miPrint.getActionCommand()))
      {
	 doPrint();
      }
      else if (e.getActionCommand().equals(miClose.getActionCommand()))
      {
	 doClose();
      }
      else if ((miQuit != null) && (e.getActionCommand().equals(miQuit.getActionCommand())))
      {
	 doQuit();
      }
      else if ((miPrefs != null) && (e.getActionCommand().equals(miPrefs.getActionCommand())))
      {
	 doPrefs();
      }
      else if (e.getActionCommand().equals(miContact.getActionCommand()))
      {
	 doContact();
      }
      else if (e.getActionCommand().equals(miPhotos.getActionCommand()))
      {
	 doPhotos();
      }
      else if (e.getActionCommand().equals(miThumbs.getActionCommand()))
      {
	 doThumbs();
      }
   }

   public void doAbout()
   {
      aboutBox.setVisible(true);
   }

   public void doOpen()
   {
      // The chooser accepts folders and job files alike; whichever is picked goes to openDir.
      JFileChooser dlg = new JFileChooser();
      dlg.setDialogTitle(getString("ChooseDirOrJobFile"));
      dlg.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
      dlg.setDialogType(JFileChooser.OPEN_DIALOG);
      dlg.setFileFilter(new javax.swing.filechooser.FileFilter()
      {
	 public boolean accept(File f)
	 {
	    // The suffix test is case-sensitive, so a name ending in .JOB is not listed.
	    return f.isDirectory() || f.getName().endsWith(".job");
	 }
	 public String getDescription()
	 {
	    return getString("DirectoriesAndJobFiles");
	 }
      });

      int ret = dlg.showOpenDialog(this);
      if (ret == JFileChooser.APPROVE_OPTION)
      {
	 openDir(dlg.getSelectedFile());
      }
   }

   /**
    * A folder is used as the picture folder directly; a job file is kept as job and its parent
    * folder is searched, and a job file with no parent ends the call.
    */
   protected void openDir(File dir)
   {
      final File pwd;
      File job = null;
      if (dir.isDirectory())
      {
	 pwd = dir;
      }
      else
      {
	 job = dir;
	 pwd = dir.getParentFile();
	 if (pwd == null) return;
      }

      // create file list
      File pics[] = pwd.listFiles(new FilenameFilter()
      {
	 public boolean accept(File dir, String name)
	 {
	    // Use only image files
	    name = name.toLowerCase();
	    if (name.endsWith(".jpg")) return true;
	    if (name.endsWith(".jpeg")) return true;
	    if (name.endsWith(".gif")) return true;
	    return false;
	 }
      });

      // A folder with no picture leaves the window as it was.
      if (pics.length == 0) return;

      // display
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // The first folder fills this window and sets its job file; once a sheet is shown, each
      // further folder opens a separate window through the private constructor.
      if (picFiles_ == null)
      {
	 jobFile_ = job;
	 createContactSheet(pics);
      }
      else
      {
	 new PhotoPrint(pics, job);
      }
      miContact.setEnabled(true);
      miPhotos.setEnabled(true);
      miThumbs.setEnabled(true);
      setCursor(Cursor.getDefaultCursor());
   }

   /**
    * Writes the sheet's photo list to jobFile_. With no job file yet it picks photoprint.job in
    * the folder of the first picture, and with no pictures either it hands over to doSaveAs. After
    * writing, Contact sheet and Photos are enabled, since both read the job file.
    */
   public void doSave()
   {
      if (jobFile_ == null)
      {
	 if (picFiles_ == null)
	 {
	    doSaveAs();
	    return;
	 }
	 jobFile_ = new File(picFiles_[0].getParentFile(), "photoprint.job");
      }
      PrintStream out = null;
      try
      {
	 // FileOutputStream replaces an existing job file's contents; if opening fails, an error names
	 // the file and nothing is written.
	 out = new PrintStream(new FileOutputStream(jobFile_));
      }
      catch (Exception e)
      {
	 new ErrorDialog(this, getString("CouldNotOpenFile") + " \""
	    + jobFile_.getName() + "\" " + getString("ForWriting"));
	 return;
      }
      cs_.writePhotoList(out);
      out.close();
      miContact.setEnabled(true);
      miPhotos.setEnabled(true);
   }

   /**
    * Asks for a job file name, starting at the first picture, and saves through doSave; cancelling
    * leaves jobFile_ unchanged.
    */
   public void doSaveAs()
   {
      JFileChooser dlg = new JFileChooser();
      dlg.setDialogTitle(getString("SaveAsStr"));
      dlg.setDialogType(JFileChooser.SAVE_DIALOG);
      if (picFiles_ != null)
      {
	 // Given a file rather than a folder, JFileChooser starts in that file's parent, which is the
	 // picture folder.
	 dlg.setCurrentDirectory((picFiles_[0]));
      }
      dlg.setSelectedFile(new File(dlg.getCurrentDirectory(), "photoprint.job"));

      int ret = dlg.showSaveDialog(this);
      if (ret == JFileChooser.APPROVE_OPTION)
      {
	 jobFile_ = dlg.getSelectedFile();
	 // jobFile_ is non-null here, so doSave writes directly instead of calling back into doSaveAs.
	 if (jobFile_ != null) doSave();
      }
   }

   /**
    * Prints the contact sheets, one printed page per sheet page, in the page format and on the
    * printer that the user chooses.
    */
   public void doPrint()
   {
      PrinterJob job = PrinterJob.getPrinterJob();
      // pageDialog returns the default page unchanged when the user cancels it, so printing still
      // goes on to the printer dialog with that format.
      cs_.setPageFormat(job.pageDialog(job.defaultPage()));
      job.setPageable(cs_);
      if (! job.printDialog()) return;
      try
      {
	 job.print();
      }
      catch (PrinterException e)
      {
	 new ErrorDialog(this, getString("PrintError"));
      }
   }

   /**
    * In a window with no pictures, closing quits the program. Otherwise the window's items are
    * disabled, the window is disposed and the sheet count drops; when it reaches 0 a new empty
    * window opens.
    */
   public void doClose()
   {
      if (picFiles_ == null) System.exit(0);
      miSave.setEnabled(false);
      miSaveAs.setEnabled(false);
      miPrint.setEnabled(false);
      miClose.setEnabled(false);
      miContact.setEnabled(false);
      miPhotos.setEnabled(false);
      miThumbs.setEnabled(false);
      dispose();

      numContactSheets--;
      if (numContactSheets == 0)
      {
         new PhotoPrint();
      }
   }

   public void doQuit()
   {
      System.exit(0);
   }

   public void doPrefs()
   {
      prefDial_.setVisible(true);
   }

   /**
    * emptyDir and recDelete recurse into each other: emptyDir deletes each entry of a folder
    * through recDelete, and recDelete empties a folder before deleting it. A non-folder counts as
    * already empty. The && skips later deletions after the first failure: with entries a, b and c,
    * a failure on a leaves b and c in place and returns false.
    */
   public static boolean emptyDir(File dir)
   {
      if (! dir.isDirectory()) return true;
      String childs[] = dir.list();
      boolean rc = true;
      for (int i = 0; i < childs.length; i++)
      {
	 rc = rc && recDelete(new File(dir, childs[i]));
      }
      return rc;
   }
   /**
    * Returns false for a missing file and for a folder that couldn't be emptied; otherwise the
    * result of File.delete.
    */
   public static boolean recDelete(File f)
   {
      if (! f.exists()) return false;
      if (emptyDir(f)) return f.delete();
      return false;
   }

   private File pwd_ = null;
   private File picdir_ = null;

   /**
    * Writes thumbnails of the pictures into the localized thumbs folder beside them, creating the
    * folder or emptying it first, with the same 640 and 480 arguments doContact passes. The wait
    * cursor shows while saveThumbs runs.
    */
   public void doThumbs()
   {
      if (picFiles_ == null || picFiles_.length == 0) return;
      pwd_ = picFiles_[0].getParentFile();
      picdir_ = new File(pwd_, getString("ThumbsDir"));
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      if (! picdir_.exists())
      {
	 picdir_.mkdir();
      }
      else
      {
	 emptyDir(picdir_);
      }
      cs_.saveThumbs(picdir_, 640, 480, this);
      setCursor(Cursor.getDefaultCursor());
   }

   /**
    * Builds a contact sheet PDF: saves the job file, makes or checks thumbnails, writes
    * contactsheet.tex naming the job file, runs pdftex in the job folder and waits for it, then on
    * success deletes the .tex, .aux and .log files and opens contactsheet.pdf with the viewer
    * preference.
    */
   public void doContact()
   {
      // Saving first gives jobFile_ a value and current contents for the LaTeX run to read.
      doSave();
      pwd_ = jobFile_.getParentFile();
      Runtime rt = Runtime.getRuntime();

      // get prefs
      String pdftex = prefDial_.getPreference("pdftex");
      String format = prefDial_.getPreference("format");
      String paper = prefDial_.getPreference("paper");

      // make thumbnails
      picdir_ = new File(pwd_, getString("ThumbsDir"));
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // An existing thumbs folder is kept and only checked, unlike doThumbs, which empties and
      // rewrites it.
      if (! picdir_.exists())
      {
	 picdir_.mkdir();
	 cs_.saveThumbs(picdir_, 640, 480, this);
      }
      else
      {
	 cs_.checkThumbs(picdir_, 640, 480, this);
      }

      // make contact sheet LaTeX file
      File contact = new File(pwd_, "contactsheet.tex");
      PrintStream out = null;
      try
      {
         out = new PrintStream(new FileOutputStream(contact));
      }
      catch (Exception e)
      {
         String msg[] = new String[3];
         msg[0] = getString("CouldNotOpenFile");
         msg[1] = "  '" + contact.getAbsolutePath() + "'";
         msg[2] = getString("ForWriting");
         setCursor(Cursor.getDefaultCursor());
         new ErrorDialog(this, msg);
         return;
      }
      // \batchmode makes TeX run without stopping for terminal input when it meets an error.
      out.println("\\batchmode");
      out.println("\\def\\cstitle {" + pwd_.getName() + "}");
      // The paper preference gets "paper" appended: a value of a4 gives the class option a4paper.
      out.println("\\documentclass[" + paper + "paper,landscape]{photoprint}");
      if (picdir_ != pwd_)
      {
	 out.println("\\photodir {" + getString("ThumbsDir") +
	    System.getProperty("file.separator") + "}");
      }
      out.println("\\begin{document}");
      out.println("  \\contactsheet[" + jobFile_.getName() + "]");
      out.println("\\end{document}");
      out.flush();
      out.close();

      // build contact sheet
      Process p = null;
      int rc;
      try
      {
	 // TeX reads a first argument that starts with & as a format name, so a format preference of
	 // xyz gives &xyz; the array form passes each part as one argument. Running in pwd_ lets the
	 // relative .tex and job names resolve.
	 String cmds[] = new String[3];
	 cmds[0] = pdftex;
	 cmds[1] = "&" + format;
	 cmds[2] = contact.getName();
	 p = rt.exec(cmds, null, pwd_);
	 // waitFor blocks the calling thread until pdftex exits and returns its exit code.
	 rc = p.waitFor();
      }
      catch (Exception e)
      {
	 setCursor(Cursor.getDefaultCursor());
	 new ErrorDialog(this, getString("BuildContactSheetError"));
	 return;
      }
      setCursor(Cursor.getDefaultCursor());

      if (rc != 0)
      {
	 new ErrorDialog(this, getString("BuildContactSheetError") + " (" + rc + ")");
	 return;
      }
      if (p.exitValue() == 0)
      {
	 // success, clean up
	 contact.delete();
	 (new File(pwd_, "contactsheet.aux")).delete();
	 (new File(pwd_, "contactsheet.log")).delete();
	 // launch PDF viewer
	 try
	 {
	    String viewer = prefDial_.getPreference("viewpdf");
	    // This single-string exec splits at whitespace, so the viewer preference can hold a
	    // program and its options, with contactsheet.pdf added as the last argument and resolved
	    // in pwd_.
	    rt.exec(viewer + " contactsheet.pdf", null, pwd_);
	 }
	 catch (Exception e)
	 {
	    new ErrorDialog(this, getString("OpenContactSheetError"));
	    return;
	 }
      }
      else
      {
	 new ErrorDialog(this, getString("CouldNotBuildContactSheet"));
      }
   }

   private PhotoDialog pdial_ = null;
   /**
    * Works like doContact but for printed photos: the dialog is built once and reused, the run
    * stops unless the user confirms, and the chosen options go into photos.tex before pdftex and
    * the viewer run.
    */
   public void doPhotos()
   {
      doSave();
      if (pdial_ == null) pdial_ = new PhotoDialog(this);
      pdial_.setVisible(true);
      if (! pdial_.ok()) return;

      pwd_ = jobFile_.getParentFile();
      Runtime rt = Runtime.getRuntime();

      // get prefs
      String pdftex = prefDial_.getPreference("pdftex");
      String format = prefDial_.getPreference("format");
      String paper = prefDial_.getPreference("paper");

      // make photo LaTeX file
      File photos = new File(pwd_, "photos.tex");
      PrintStream out = null;
      try
      {
         out = new PrintStream(new FileOutputStream(photos));
      }
      catch (Exception e)
      {
         String msg[] = new String[3];
         msg[0] = getString("CouldNotOpenFile");
         msg[1] = "  '" + photos.getAbsolutePath() + "'";
         msg[2] = getString("ForWriting");
         new ErrorDialog(this, msg);
         return;
      }

      out.println("\\batchmode");
      // Options follow the paper value as it stands, with no suffix added: a4 with landscape and
      // cropmarks chosen gives \documentclass[a4,landscape,cropmarks]{photoprint}.
      out.print("\\documentclass[" + paper);
      if (pdial_.landscape()) out.print(",landscape");
      if (pdial_.showdate()) out.print(",showdate");
      if (pdial_.cropmarks()) out.print(",cropmarks");
      if (pdial_.whitemargins()) out.print(",whitemargins");
      if (pdial_.fullpictures()) out.print(",fullpictures");
      out.println("]{photoprint}");
      out.println("\\begin{document}");
      out.println("  \\photosperline {" + pdial_.getPerLine() + "}");
      out.println("  \\photospercol {" + pdial_.getPerCol() + "}");
      out.println("  \\printphotos[" + jobFile_.getName() + "]");
      out.println("\\end{document}");
      out.flush();
      out.close();

      // build photos
      Process p = null;
      try
      {
	 String cmds[] = new String[3];
	 cmds[0] = pdftex;
	 cmds[1] = "&" + format;
	 cmds[2] = photos.getName();
	 p = rt.exec(cmds, null, pwd_);
         // The exit code isn't kept here; exitValue below reads it once the process has finished.
         p.waitFor();
      }
      catch (Exception e)
      {
         new ErrorDialog(this, getString("BuildPhotosError"));
         return;
      }
      if (p.exitValue() == 0)
      {
	 // success, clean up
	 photos.delete();
	 (new File(pwd_, "photos.aux")).delete();
	 (new File(pwd_, "photos.log")).delete();
	 // launch PDF viewer
	 try
	 {
	    String viewer = prefDial_.getPreference("viewpdf");
	    rt.exec(viewer + " photos.pdf", null, pwd_);
	 }
	 catch (Exception e)
	 {
            new ErrorDialog(this, getString("OpenPhotosError"));
            return;
	 }
      }
      else
      {
         new ErrorDialog(this, getString("CouldNotBuildPhotos"));
      }
   }

   /**
    * Creates the first window on the Swing event thread; the look property is set before the frame
    * exists.
    */
   public static void main(String args[])
   {
      SwingUtilities.invokeLater(new Runnable()
	 {
	    public void run()
	    {
	       System.setProperty("apple.awt.brushMetalLook", "true");
	       new PhotoPrint();
	    }
	 });
   }
}
