import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Panel containing an image preview along with its file name and
 * number of copies to print.
 */
class NamedPreview extends JPanel {
    private int copies_ = 0;          // number of copies to print
    private Preview prev_ = null;     // preview panel
    private JLabel copyNum_ = null;   // label displaying number of copies
    private File src_ = null;         // corresponding source
    private static Font pfont_ =      // size-10 SansSerif font
        new Font("SansSerif", Font.PLAIN, 10);

    /**
     * Create a named preview, building the underlying GUI
     *
     * @param img The picture to preview
     * @param swidth The desired preview width, in pixels
     * @param sheight The desired preview height, in pixels
     * @throws IOException if an I/O error occurred while processing
     *                     the preview
     */
    public
    NamedPreview(File img, int swidth, int sheight)
        throws IOException {
        super();
        src_ = img;

        // Create our preview
        setLayout(null);
        // With no layout manager, every child is positioned and sized by hand with setSize and
        // setLocation.
        setSize(swidth, sheight);

        // Check if we have a thumbnail, and try to create the preview
        // from it, if we do
        if (img != null) {
            // A thumbnail is looked up in the ThumbsDir subdirectory beside the image, under the
            // same file name as the image.
            File thumb = new File(new File(img.getParentFile(),
                                           PhotoPrint.getString("ThumbsDir")),
                                  img.getName());
            if (thumb.exists())
                prev_ = new Preview(thumb, swidth, sheight - 15);
        }

        // We cannot use the thumnail: create the preview manually
        if (prev_ == null)
            prev_ = new Preview(img, swidth, sheight - 15);
        // prev_ must be set before any addMouseListener call, because that method is overridden to
        // forward to prev_.
        add(prev_);
        prev_.setLocation(0, 0);

        // Not a dummy one: add corresponding labels
        if (img != null) {
            // Create the name label
            JLabel name = new JLabel(img.getName(), SwingConstants.LEFT);
            name.setFont(pfont_);
            add(name);
            int ncw = (int)(swidth * .7);
            int nch = 15;
            name.setSize(ncw, nch);
            // The name label takes the left 70% of the width and the count label the right 30%.
            // For example, swidth 100 gives a name 70 wide and a count 30 wide at x 70.
            name.setLocation(0, sheight - nch);

            // Create the number of copies label
            copyNum_ = new JLabel("x 0", SwingConstants.RIGHT);
            copyNum_.setFont(pfont_);
            add(copyNum_);
            int cw = (int)(swidth * .3);
            int ch = 15;
            copyNum_.setSize(cw, ch);
            copyNum_.setLocation((int)(swidth * .7), sheight - ch);

            // Set up handling of double-clicking on the preview for
            // displaying it in a different window
            addMouseListener(new DoubleClickOpenListener(img));
        }
    }

    /**
     * Save the preview as a thumbnail in the specified directory
     *
     * @param tdir The directory in which to save the preview.  The
     *             name of the thumbnail will be the name of the
     *             source file
     * @param width The width of the thumbnail
     * @param height The height of the thumbnail
     * @throws IOException if an I/O error occurred while saving the
     *                     thumbnail
     */
    public void
    saveThumb(File tdir, int width, int height)
        throws IOException {
        // The thumbnail is always regenerated here, even if one already exists; checkThumb skips
        // existing ones.
        Preview thumb = new Preview(src_, width, height);
        thumb.saveImage(tdir);
    }

    /**
     * Check if the target thumbnail has been created, and create it
     * if it hasn't.
     *
     * @param tdir The directory in which to save the preview.  The
     *             name of the thumbnail will be the name of the
     *             source file
     * @param width The width of the thumbnail
     * @param height The height of the thumbnail
     * @throws IOException if an I/O error occurred while saving the
     *                     thumbnail
     */
    public void
    checkThumb(File tdir, int width, int height)
        throws IOException {
        // Only existence is checked: an out-of-date thumbnail with the source's name is kept.
        File thumb = new File(tdir, src_.getName());
        if (!thumb.exists()) {
            Preview prev = new Preview(src_, width, height);
            prev.saveImage(tdir);
        }
    }

    /**
     * Class for double-click handling.  Opens an image preview on a
     * double click.
     */
    private class DoubleClickOpenListener extends MouseAdapter {
        // Max time between clicks for processing a double-click, in ms
        public static final long doubleClickThreshold = 300;

        private long lastclick_ = 0;  // last click time
        private File image_;          // image to open
        private WeakReference imgdisp_; // image displayer

        public
        DoubleClickOpenListener(File image) {
            image_ = image;
            imgdisp_ = null;
        }

        /**
         * Check if we have two mouse-releases in a short time period,
         * and process the preview display if so.
         *
         * @param me The triggering mouse event
         */
        public void
        mouseReleased(MouseEvent me) {
            long curtime = me.getWhen();

            // getWhen is in milliseconds. Because lastclick_ starts at 0, the first release never
            // qualifies. Resetting it to 0 makes a third quick release start a new pair instead of
            // reopening.
            if (curtime - lastclick_ < doubleClickThreshold) {
                lastclick_ = 0;
                showPicture();
            } else
                lastclick_ = curtime;
        }

        // Create the dialog displaying the pictures
        private void
        showPicture() {
            Picture pict = null;

            // Check if we've already instantiated this dialog: if we
            // have, use it.  The use of a weak reference to the frame
            // allows it to be reclaimed when it's not necessary
            // any more.
            JFrame frame;
            if (imgdisp_ != null &&
                (frame = (JFrame)imgdisp_.get()) != null) {
                // The weak reference may still return a frame already disposed by closing;
                // setVisible(true) shows it again.
                frame.setVisible(true);
                frame.toFront();
                return;
            }

            // Nothing was allocated: create a picture window
            try {
                pict = new Picture(image_);
            } catch (Exception ex) {
                // On any load failure the listener beeps and opens nothing; imgdisp_ is unchanged,
                // so the next double click retries.
                Toolkit.getDefaultToolkit().beep();
                return;
            }

            frame = new JFrame(image_.getName());
            Dimension d = pict.getCorrectSize(400, -1);
            pict.setSize(d);
            frame.getContentPane().add(pict);
            imgdisp_ = new WeakReference(frame);
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

            // Create a menubar/menu to close the window
            JMenuBar mb = new JMenuBar();
            JMenu file = new JMenu(PhotoPrint.getString("FileMenu"));
            JMenuItem item = new JMenuItem(PhotoPrint.getString("CloseItem"));
            item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,
                                                       PhotoPrint.menuShortcutMask()));
            item.addActionListener(new ActionListener() {
                    public void
                    actionPerformed(ActionEvent evt) {
                        // The frame is reached through the weak reference rather than captured, so
                        // this listener adds no strong reference to it.
                        if (imgdisp_ != null &&
                            imgdisp_.get() != null)
                            ((JFrame)imgdisp_.get()).dispose();
                    }
                });

            file.add(item);
            mb.add(file);
            frame.setJMenuBar(mb);

            // Show the whole picture
            frame.pack();
            frame.show();
        }
    }

    /**
     * Get the associated file name.
     *
     * @return The underlying file name
     */
    public String
    getName() {
        // This overrides Component.getName; it returns null for a dummy panel.
        return src_ != null ? src_.getName() : null;
    }

    /**
     * Get the number of copies of this file to print.
     *
     * @return The number of copies specified by the user
     */
    public int
    getCopies() {
        return copies_;
    }

    /**
     * Specify the number of copies to print.
     *
     * @param nbc The new number of copies
     * @return The number of copies that were added, i.e., the future
     *         number of copies minus the current number
     */
    public int
    setCopies(int nbc) {
        if (copyNum_ != null) {
            // The return value is the change in copies. For example, 2 to 5 returns 3, and 5 to 0
            // returns -5. Dummy panels store nothing and return 0.
            int diff = nbc - copies_;
            copies_ = nbc;
            copyNum_.setText("x " + Integer.toString(nbc));
            prev_.setHighlight(nbc > 0);
            return diff;
        }
        return 0;
    }

    /**
     * Draw the whole image, including the file name, on the specified
     * graphics entity.
     *
     * @param bg The graphics entity
     * @param bounds The bounding box in which to draw the image
     */
    public void
    print(Graphics bg, Rectangle bounds) {
        // Dummy panels print nothing.
        if (src_ == null)
            return;

        // Bottom 15 pixels are used by the label displaying the file
        // name
        prev_.print(bg, new Rectangle(bounds.x, bounds.y,
                                      bounds.width,
                                      bounds.height - 15));

        // The name baseline is 3 pixels above the bottom, inside the 15-pixel strip reserved for
        // it.
        bg.drawString(src_.getName(), bounds.x,
                      bounds.y + bounds.height - 3);
    }

    /**
     * Pass a mouse listener definition to the internal preview.
     *
     * @param mlist Listener to install on the internal preview
     */
    public void 
    addMouseListener(MouseListener mlist) {
        prev_.addMouseListener(mlist);
    }
}
