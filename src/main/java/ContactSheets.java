/*
 * Splits a list of picture files into consecutive ContactSheet pages of up to 20 pictures and
 * shows one at a time in a card layout. A 50-pixel bar above holds previous and next buttons, a
 * page-range combo box, select and deselect all buttons, and a running selection count. Every
 * sheet reports copy-count changes back through deltaPics, which keeps that count. Photo-list and
 * thumbnail work fan out to each sheet in page order, and printing yields one page per sheet under
 * a header line.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * All the contact sheets for a given directory content.
 * This class extends Java's JPanel class, with the specific feature that
 * it creates its graphical components from a list of (picture) files
 * given as a constructor argument. It also implements java.awt.print.Pageable.
 */

public class ContactSheets extends JPanel implements ActionListener,
PicCountListener,
Printable,
Pageable {
    // -------------------------------------------------- Attributes
    private String[] pageNames_ = null;
    /**
     * Index into pageNames_ of the page on screen; showPage keeps it in step with the combo box.
     */
    private int pageNum_ = 0;
    /**
     * nbSelected_ is the running sum of the deltas sent by the sheets; nbPictures_ is the file
     * count and the progress maximum.
     */
    private int nbSelected_ = 0,nbPictures_ = 0;
    private JPanel infoPanel_ = null, pagePanel_ = null;
    private CardLayout pageLayout_ = null;
    private JButton prevPageBtn_ = null,nextPageBtn_ = null;
    private JComboBox picRange_ = null;
    private JLabel numSelected_ = null;
    private ContactSheet[] contactSheets_ = null;
    private PageFormat pageFmt_ = null;

    /**
     * delta is the sum a sheet got back from setCopies, so the label shows the running total of
     * those values.
     */
    public void deltaPics(int delta) {
        nbSelected_ += delta;
        numSelected_.setText(Integer.toString(nbSelected_));
        infoPanel_.validate();
    }

    public void actionPerformed(ActionEvent evt) {
        // --------- Button clicked ?
        String cmd = evt.getActionCommand();
        if (cmd.equals("nextPage")) {
            // Bounds checks keep pageNum_ inside pageNames_; on the last page Next does nothing.
            if (pageNum_+1 < pageNames_.length) {
                pageNum_++;
                showPage(pageNames_[pageNum_]);
            }
        }
        else if (cmd.equals("prevPage")) {
            if (pageNum_ > 0) {
                pageNum_--;
                showPage(pageNames_[pageNum_]);
            }
        }
        else if (cmd.equals("Select all")) {
            // --------- Select all
            for (int i=0; i<contactSheets_.length; i++) {
                contactSheets_[i].selectAll();
            }
        }
        else if (cmd.equals("Deselect all")) {
            // --------- Deselect all
            for (int i=0; i<contactSheets_.length; i++) {
                contactSheets_[i].deselectAll();
            }
        }
        else if (evt.getSource() == picRange_) {
            // --------- Picture range changed
            if (cmd == "comboBoxChanged") {
                showPage(picRange_.getSelectedItem().toString());
            }
        }
        else {
            // --------- Someone else ?
            System.out.println(evt.toString());
            System.out.println(evt.getSource().toString());
        }
    }

    // -------------------------------------------------- Reading/writing photo lists
    public void readPhotoList(BufferedReader phListRO) {
        // --------- Read the list
        String line = null;
        // Maps file name to copy count; a later line for the same name replaces the earlier one.
        HashMap phList = new HashMap();

        try {
            line = phListRO.readLine();
            while (line != null) {
                if (line.length() > 0) {
                    // lastIndexOf lets a name contain *: a*b*3 gives name a*b with 3 copies. A
                    // line with no * means one copy, and a count that is not a number gives 0.
                    int idx = line.lastIndexOf("*");
                    String fileName = null;
                    int nc = -1;
                    if (idx == -1) {
                        fileName = line;
                        nc = 1;
                    }
                    else {
                        fileName = line.substring(0,idx);
                        try {
                            nc = Integer.parseInt(line.substring(idx+1));
                        }
                        catch (NumberFormatException nfex) {
                            nc = 0;
                        }
                    }
                    phList.put(fileName,new Integer(nc));
                }
                line = phListRO.readLine();
            }
        }
        catch (IOException iofex) {
            // A read error drops the whole list: no sheet is updated, not even from lines read
            // before the failure.
            return;
        }

        // Each sheet applies only the names of its own previews.
        for (int i=0; i<contactSheets_.length; i++) {
            contactSheets_[i].readPhotoList(phList);
        }
    }

    /* ---------- Write out the contents of the photo list ---------- */
    public void writePhotoList(PrintStream phListRW) {
        for (int i=0; i<contactSheets_.length; i++) {
            contactSheets_[i].writePhotoList(phListRW);
        }
    }

    public void saveThumbs(final File thumbsDir,
            final int scaleWidth,
            final int scaleHeight,
            final Frame top) {
        // The anonymous run body does the work; the range 0 to nbPictures_ matches one doProgress
        // step per named preview across all sheets.
        new ProgressDialog(top,"Building thumbnails...",0,nbPictures_) {
            public void run() {
                try {
                    for (int i=0; i< contactSheets_.length; i++) {
                        contactSheets_[i].saveThumbs(thumbsDir,scaleWidth,scaleHeight,this);
                    }
                }
                catch (IOException e) {
                    // An IOException skips the remaining sheets and shows one error dialog.
                    new ErrorDialog(top,PhotoPrint.getString("BuildThumbsError"));
                }
            }
        }.setVisible();
    }

    public void checkThumbs(final File thumbsDir,
            final int scaleWidth,
            final int scaleHeight,
            final Frame top) {
        // --------- Yes, it's almost the same as before...
        new ProgressDialog(top,"Checking thumbnails...",0,nbPictures_) {
            public void run() {
                try {
                    for (int i=0; i< contactSheets_.length; i++) {
                        contactSheets_[i].checkThumbs(thumbsDir,scaleWidth,scaleHeight,this);
                    }
                }
                catch (IOException e) {
                    // Same recovery and message key as when building thumbnails.
                    new ErrorDialog(top,PhotoPrint.getString("BuildThumbsError"));
                }
            }
        }.setVisible();
    }

    // -------------------------------------------------- Constructor
    public ContactSheets(File[] files, ProgressDialog pD) {
        // --------- Build the GUI
        setLayout(null);
        // Sheets are built first because the page panel's size sets this component's size: its
        // height plus 50 for the info bar above.
        buildContactSheets(files,pD);
        Dimension contactSize = pagePanel_.getSize();
        contactSize.height += 50;
        setSize(contactSize);
        add(pagePanel_);
        // With a null layout the page panel sits 50 pixels down, below the info bar that fills the
        // top 50 pixels.
        pagePanel_.setLocation(0,50);
        infoPanel_ = new JPanel(new BorderLayout(20,10));
        add(infoPanel_);
        infoPanel_.setLocation(0,0);
        infoPanel_.setSize(contactSize.width,50);
        JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,20,20));
        infoPanel_.add(leftPanel,"West");
        prevPageBtn_ = new JButton(PhotoPrint.getString("PreviousStr"));
        leftPanel.add(prevPageBtn_);
        prevPageBtn_.addActionListener(this);
        prevPageBtn_.setActionCommand("prevPage");
        nextPageBtn_ = new JButton(PhotoPrint.getString("NextStr"));
        leftPanel.add(nextPageBtn_);
        nextPageBtn_.addActionListener(this);
        nextPageBtn_.setActionCommand("nextPage");
        pageNum_ = 0;
        picRange_ = new JComboBox();
        leftPanel.add(picRange_);
        // The combo box holds the page names in order, so its selected index equals the page
        // number.
        for (int i=0; i<pageNames_.length; i++) {
            picRange_.addItem(pageNames_[i]);
        }
        picRange_.addActionListener(this);
        // showPage uses the combo box, the info panel and both buttons, so it runs only after they
        // exist; indexing pageNames_[0] expects at least one file.
        showPage(pageNames_[pageNum_]);

        JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,20,20));
        infoPanel_.add(rightPanel,"East");
        JButton selectAll = new JButton(PhotoPrint.getString("SelectAllStr"));
        selectAll.setActionCommand("Select all");
        rightPanel.add(selectAll);
        selectAll.addActionListener(this);
        JButton deselectAll = new JButton(PhotoPrint.getString("DeselectAllStr"));
        deselectAll.setActionCommand("Deselect all");
        rightPanel.add(deselectAll);
        deselectAll.addActionListener(this);
        // Starts at 0 and changes only through deltaPics.
        numSelected_ = new JLabel("0");
        rightPanel.add(numSelected_);
    }

    /**
     * Each page starts after the previous page's last picture; 45 files give pages named 1-20,
     * 21-40 and 41-45, one-based in names but zero-based in lastIndex.
     */
    protected void buildContactSheets(File[] files, ProgressDialog pD) {
        /* ---------- Split the pictures into contact sheet pages ---------- */
        int startAt = 0;

        pageLayout_ = new CardLayout();
        pagePanel_ = new JPanel(pageLayout_);
        nbPictures_ = files.length;
        ContactSheet lastPage = null;

        Vector pageNames = new Vector();
        Vector pages = new Vector();
        while (startAt < nbPictures_) {
            lastPage = new ContactSheet(files,startAt,pD);
            String pageName = (startAt+1)+"-"+(lastPage.lastIndex()+1);
            pagePanel_.add(lastPage,pageName);
            pageNames.add(pageName);
            pages.add(lastPage);
            startAt = lastPage.lastIndex()+1;
            // This object listens to every sheet, so all counts reach one total.
            lastPage.addPicCountListener(this);
        }
        pageNames_ = new String[pageNames.size()];
        pageNames.copyInto(pageNames_);
        contactSheets_ = new ContactSheet[pages.size()];
        pages.copyInto(contactSheets_);
        // Every sheet sets the same fixed size, so the last one sizes the card panel; with no
        // files the panel keeps its default size.
        if (lastPage != null) {
            pagePanel_.setSize(lastPage.getSize());
        }
        pagePanel_.validate();
    }

    public String[] getPageNames() {
        return pageNames_;
    }

    /**
     * Shows the named card, then reads its index back from the combo box to set pageNum_ and
     * enable Previous and Next only where a neighbouring page exists.
     */
    public void showPage(String pageName) {
        pageLayout_.show(pagePanel_,pageName);
        picRange_.setSelectedItem(pageName);
        pageNum_ = picRange_.getSelectedIndex();
        infoPanel_.validate();
        nextPageBtn_.setEnabled(pageNum_ <  pageNames_.length-1);
        prevPageBtn_.setEnabled(pageNum_ > 0);
    }

    /* Pageable interface */
    public void setPageFormat (PageFormat pageFmt) {
        // One format serves every page; getPageFormat returns null until this is called.
        pageFmt_ = pageFmt;
    }

    public int getNumberOfPages () {
        return pageNames_.length;
    }

    public PageFormat getPageFormat (int pageIndex) {
        return pageFmt_;

    }

    /**
     * Every page prints through this object; print picks the sheet by pageIndex.
     */
    public Printable getPrintable (int pageIndex) {
        return this;
    }

    /* Printing! */
    public int print (Graphics g,
            PageFormat format,
            int pageIndex) {
        // Indexes outside the page list return NO_SUCH_PAGE.
        if (pageIndex < 0 || pageIndex >= pageNames_.length)
            return NO_SUCH_PAGE;

        Rectangle clip = g.getClipBounds();
        // The title is that of the window that holds the sheet.
        g.drawString(((Frame)SwingUtilities.getWindowAncestor(this)).getTitle()+"            "+PhotoPrint.getString("PageStr")+" "+
                Integer.toString(pageIndex+1)+" "+PhotoPrint.getString("OfTotalStr")+" "+
                Integer.toString(pageNames_.length)+" : "+pageNames_[pageIndex],clip.x,clip.y+12);
        // The header takes a 20-pixel strip (baseline at 12), and the sheet's grid is fitted to
        // the clip below it.
        clip.y += 20;
        clip.height -= 20;
        contactSheets_[pageIndex].print(g,clip);
        return PAGE_EXISTS;
    }
}
