/*
 * Lays out one page of up to 20 picture previews, 5 columns by 4 rows, at fixed pixel positions,
 * padding the page with empty previews, and prints the same grid scaled to a clip. The popup menu,
 * select or deselect all, and reading a saved list all change counts through setCopies on each
 * preview. Each then reports the summed change once to every registered PicCountListener. The
 * photo-list and thumbnail methods walk the child components in order and skip previews without a
 * name.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

public class ContactSheet extends JPanel implements ActionListener {
    // -------------------------------------------------- Attributes
    protected int startIdx_,lastIdx_;
    protected File[] pictures_;
    protected PopupHandler poph_ = null;
    protected PopupMenu picpop_ = null;
    /**
     * Notified with the summed value returned by setCopies after each batch of changes.
     */
    protected Vector countListeners_ = new Vector();

    public void addPicCountListener(PicCountListener l) {
	countListeners_.add(l);
    }

    /**
     * Turns the chosen popup command into a copy count nc and applies it to the preview the popup
     * was opened on: Select gives 1, Deselect 0, a numbered item its number, and Other asks in a
     * dialog.
     */
    public void actionPerformed(ActionEvent evt) {
	// --------- Sanity check !
	if (evt.getSource() == picpop_) {
	// --------- Menu item chosen ?
	    String cmd = evt.getActionCommand();
	    int nc = 0;
	    if (cmd.equals("Select")) {
		nc = 1;
	    }
	    else if (cmd.equals("Deselect")) {
		nc = 0;
	    }
	    else if (cmd.equals("Other...")) {
		try {
		    Container parent = this;
		    Class frCls = Class.forName("java.awt.Frame");
		    // Walks up the containment chain to the nearest Frame, which becomes the owner of the
		    // copies dialog.
		    do {
			parent = parent.getParent();
		    } while (! frCls.isInstance(parent));
		    GetNumCopies getNC = new GetNumCopies((Frame)parent);
		    nc = getNC.numCopies();
		}
		catch (Exception ex) {
                    throw new Error("Can't load class java.awt.Frame...");
		}
	    }
	    else {
		nc = Integer.parseInt(cmd);
	    }
	    // A -1 from the dialog leaves the preview and the listeners untouched.
	    if (nc == -1)
		return;

	    // The cast expects the popup target's parent to be the NamedPreview.
	    NamedPreview thePrev =
		(NamedPreview)poph_.getTarget().getParent();
	    int delta = thePrev.setCopies(nc);
	    /* ---------- Notify all listeners ---------- */
	    Iterator it = countListeners_.iterator();
	    while (it.hasNext()) {
		PicCountListener curL = (PicCountListener)it.next();
		curL.deltaPics(delta);
	    }
	}
	else {
	    System.out.println("Unknown action source : " +
			       evt.getSource().toString());
	    System.out.println("     parent of source : " +
			       ((Component)evt.getSource()).getParent());
	}
    }

    // -------------------------------------------------- Reading/saving of photo list
    public void readPhotoList(HashMap phListRO) {
	// --------- Check the preview components
	Component[] prevs = getComponents();
	int delta = 0;
	// Every child is cast to NamedPreview; the popup menu is not among getComponents, so the cast
	// holds for a page built by the constructor. Previews whose name is not a key keep their
	// count.
	for (int i=0; i< prevs.length; i++) {
	    NamedPreview prev = (NamedPreview)prevs[i];
	    Integer nc = (Integer)phListRO.get(prev.getName());
	    if (nc != null)
		delta += prev.setCopies(nc.intValue());
	}
	/* ---------- Notify all listeners ---------- */
	Iterator it = countListeners_.iterator();
	while (it.hasNext()) {
	    PicCountListener curL = (PicCountListener)it.next();
	    curL.deltaPics(delta);
	}
    }

    public void saveThumbs(File thumbsDir,
			   int scaleWidth,
			   int scaleHeight,
			   ProgressDialog pD) throws IOException {
	Component[] prevs = getComponents();
	for (int i=0; i< prevs.length; i++) {
	    NamedPreview prev = (NamedPreview)prevs[i];
	    // Previews with no name are skipped and take no progress step.
	    if (prev.getName() != null) {
		pD.setString(prev.getName());
		prev.saveThumb(thumbsDir,scaleWidth,scaleHeight);
                pD.doProgress(1);
	    }
	}
    }

    public void checkThumbs(File thumbsDir,
			    int scaleWidth,
			    int scaleHeight,
			    ProgressDialog pD) throws IOException {
	Component[] prevs = getComponents();
	for (int i=0; i< prevs.length; i++) {
	    NamedPreview prev = (NamedPreview)prevs[i];
	    if (prev.getName() != null) {
		pD.setString(prev.getName());
		prev.checkThumb(thumbsDir,scaleWidth,scaleHeight);
                pD.doProgress(1);
            }
	}
    }

    public void writePhotoList(PrintStream phListRW) {
	// --------- Output the preview components
	Component[] prevs = getComponents();
	for (int i=0; i< prevs.length; i++) {
	    NamedPreview prev = (NamedPreview)prevs[i];
	    if (prev.getName() != null) {
		// Each line is name*copies, e.g. img01.jpg with 2 copies writes img01.jpg*2, the form
		// ContactSheets.readPhotoList parses.
		phListRW.println(prev.getName()+"*"+prev.getCopies());
	    }
	}
    }

    public int lastIndex() {
	return lastIdx_;
    }

    // -------------------------------------------------- Selecting pictures
    public void selectAll() {
	doSelect(1);
    }

    public void deselectAll() {
	doSelect(0);
    }
    
    /**
     * Padding previews are set too, and all changes are reported as one sum.
     */
    protected void doSelect(int num) {
	// --------- Set the copy count of all previews
	Component[] comps = getComponents();
	int delta = 0;
	for (int i=0; i<comps.length; i++) {
	    delta += ((NamedPreview)comps[i]).setCopies(num);
	}
	/* ---------- Notify all listeners ---------- */
	Iterator it = countListeners_.iterator();
	while (it.hasNext()) {
	    PicCountListener curL = (PicCountListener)it.next();
	    curL.deltaPics(delta);
	}
    }

    // -------------------------------------------------- Preview at a location
    public NamedPreview getPreviewAt(int x, int y) {
	// getComponentAt returns this panel when the point lies between previews; that case maps to
	// null.
	Component cmp = getComponentAt(x,y);
	if (cmp == this)
	    return null;
	else
	    return (NamedPreview)cmp;
    }

    // ---------------------------------------------------------------------------
    protected final int previewHeight = 120;
    protected final int previewWidth = 160;
    protected final int labelHeight = 15;
    protected final int totalHeight = previewHeight+labelHeight;
    protected final int labelRaise = 2;
    protected final int xMargin = 10;
    protected final int yMargin = 10;
    protected final int xOffset = 10;
    protected final int yOffset = 10;

    protected final int nColumns = 5;
    protected final int nRows = 4;
    protected final int nPreview = nColumns*nRows;

    public ContactSheet(File[] pictures, int start, ProgressDialog pD) {
	// --------- Create and install the popup menu (non-visible)
	picpop_ = new PopupMenu();
	MenuItem selectItem = new MenuItem(PhotoPrint.getString("SelectItem"));
	selectItem.setActionCommand("Select");
	picpop_.add(selectItem);
	MenuItem deselectItem = new MenuItem(PhotoPrint.getString("DeselectItem"));
	deselectItem.setActionCommand("Deselect");
	picpop_.add(deselectItem);
	picpop_.addSeparator();
        // Adds quick items 1 through 5; each action command is the number itself, which
        // actionPerformed parses.
        for (int i=1; i<nColumns+1; i++) {
	    MenuItem selectNC = new MenuItem(Integer.toString(i));
	    selectNC.setActionCommand(Integer.toString(i));
	    picpop_.add(selectNC);
	}
	MenuItem selectOther = new MenuItem(PhotoPrint.getString("OtherItem"));
	selectOther.setActionCommand("Other...");
	picpop_.add(selectOther);
	add(picpop_);
	picpop_.addActionListener(this);
	// ----------------------------------------
	poph_ = new PopupHandler(picpop_);
	
	// --------- Layout the thumbnails
	pictures_ = pictures;
	// With no layout manager each preview is placed by setLocation, and the page size is fixed at
	// 860 by 590.
	setLayout(null);
	setSize(860,590);
	startIdx_ = start;
	Insets borders = getInsets();
	int xPos = borders.left+xOffset;
	int yPos = borders.top+yOffset;
	Point previewLoc = new Point(xPos,yPos);

	int i;
	// Takes pictures from index start onward until the files run out or 20 cells are filled;
	// pictures_ keeps the whole array, not just this page's slice.
	for (i=0; i < pictures.length - start && i<nPreview; i++) {
	    pD.setString(pictures[i+start].getName());
	    try {
		NamedPreview newPrev = 
		    new NamedPreview(pictures[i+start],previewWidth,totalHeight);
		add(newPrev);
		newPrev.setLocation(previewLoc);
		newPrev.addMouseListener(poph_);
	    }
	    catch (Exception e) {
		// An empty preview in its place keeps the page's nPreview children for printing.
		try {
		    NamedPreview empty = new NamedPreview(null,previewWidth,totalHeight);
		    add(empty);
		    empty.setLocation(previewLoc);
		}
		catch (Exception ex) {
		}
	    }
	    xPos += previewWidth+xMargin;
	    previewLoc.x = xPos;
	    // Wraps after every fifth cell: x steps by 170 and y by 145, so the sixth cell (i=5)
	    // starts the second row at the left offset.
	    if ((i+1)%nColumns == 0) {
		xPos = borders.left+xOffset;
		yPos += totalHeight+yMargin;
		previewLoc.x = xPos;
		previewLoc.y = yPos;
	    }
	    // Progress uses the absolute picture index, so one dialog advances across pages; the third
	    // picture of a page starting at 20 sets 23.
	    pD.setValue(i+start+1);
	}
	// Index of the last real picture: with 45 files and start 40 the loop stops at i=5, giving 44.
	lastIdx_ = startIdx_+i-1;
	// Fills the remaining cells with empty previews, continuing the same position stepping.
	while (i<nPreview) {
	    try {
		NamedPreview newPrev = 
		    new NamedPreview(null,previewWidth,totalHeight);
		add(newPrev);
		newPrev.setLocation(previewLoc);
	    }
	    catch (Exception e) {
	    }
	    xPos += previewWidth+xMargin;
	    previewLoc.x = xPos;
	    if ((i+1)%nColumns == 0) {
		xPos = borders.left+xOffset;
		yPos += totalHeight+yMargin;
		previewLoc.x = xPos;
		previewLoc.y = yPos;
	    }
	    i++;
	}
    }

    /**
     * The clip's shape picks the grid: wider than tall gives 4 rows by 5 columns, otherwise 5 rows
     * by 4 columns, and previews are drawn row by row in child order.
     */
    public void print(Graphics g, Rectangle clip) {
	int rows = 0, columns = 0;
	/* We rely on the clip's orientation */
	if (clip.width > clip.height) {
	    rows = nRows;
	    columns = nColumns;
	} 
	else {
	    rows = nColumns;
	    columns = nRows;
	}
	// Cell size so that the grid fills the clip
	int cw = (clip.width-2*xOffset-(columns-1)*xMargin)/columns;
	int ch = (clip.height-2*yOffset-(rows-1)*yMargin)/rows;
	int xPos,yPos;
	int i = 0;
	int j = 0;
	int k = 0;
	Component[] prevs = getComponents();
	yPos = clip.y+yOffset;
	// k ends both loops once the children run out, so any cells past the last child stay blank.
	for (j=0;j<rows && k<prevs.length;j++) {
	    xPos = clip.x+xOffset;
	    for (i=0;i<columns && k<prevs.length;i++) {
		((NamedPreview)prevs[k]).print(g,new Rectangle(xPos,yPos,cw,ch));
		k++;
		xPos += cw+xMargin;
	    }
	    yPos += ch+yMargin;
	}
    }
}
