/*
 * Loads one image file into memory and draws it fitted to a component or to a given rectangle,
 * turning it a quarter turn when the image and the target differ between landscape and portrait.
 * Both constructors call init before getImage, since getImage reads file_ and fills img_, width_
 * and height_; the sized constructor then gives the component the size that getPreferredSize
 * reports back. paintComponent and print share the same scaling steps, with crop_ choosing between
 * filling the target (overflow centred and cut off) and fitting inside it (empty bands centred). A
 * read that runs out of memory leaves a small placeholder image instead.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

public class Picture extends JComponent {

  // the image object loaded into memory
  protected BufferedImage img_;

  // the picture filename
  protected File file_;

  // the image size
  protected int width_, height_;

  // set to use cropping when resizing the image
  protected boolean crop_;

  // construct a picture from the named file
  public Picture (File file) throws IOException {
    init (file);
    getImage();
  }

  // construct a picture from the named file
  public Picture (File file, int width, int height) throws IOException {
    init (file);
    getImage();
    setSize (width, height);
  }

  // set cropping
  public void setCropping (boolean crop) {
    crop_ = crop;
  }

  // initialize the image
  protected void init (File file) {
    file_ = file;
    img_ = null;
    width_ = height_ = 0;
    crop_ = true;
  }

  // load the image into memory
  protected void getImage ()
        throws IOException
  {
    // With no file, img_ stays null and both drawing methods return without drawing.
    if (file_ == null) return;
    try {
      img_ = ImageIO.read (file_);
    }
    catch (OutOfMemoryError e) {
      // The placeholder is 300 by 200 with the message centred: x = (300 - text width)/2 and the
      // baseline at (200 + text height)/2, so width_ and height_ become 300 and 200.
      int width = 300, height = 200;
      img_ = new BufferedImage (width, height, BufferedImage.TYPE_INT_RGB);
      Graphics g = img_.getGraphics();
      g.setFont (new Font ("SansSerif", Font.PLAIN, 24));
      String str = PhotoPrint.getString ("OutOfMemory");
      Rectangle2D bounds = g.getFontMetrics().getStringBounds (str, g);
      g.drawString (str, (int)((width - bounds.getWidth())/2.0),
                         (int)((height + bounds.getHeight())/2.0));
    }
    // No installed reader knows the file's format.
    if (img_ == null) throw new IOException (file_.getPath());
    width_ = img_.getWidth (null);
    height_ = img_.getHeight (null);
  }

  // save the image to the filesystem
  public void saveImage (File file) throws IOException {
    // Given a directory, the file takes the loaded file's name inside it; the data is written as
    // JPEG whatever the name's extension.
    if (file.isDirectory())
      file = new File (file, file_.getName());
    ImageIO.write (img_, "jpeg", file);
  }

  // return the width of the image
  public int width() { return width_; }

  // return the height of the image
  public int height() { return height_; }

  // return the size of the image
  public Dimension getImageSize() {
    return new Dimension (width_, height_);
  }

  // return the preferred size of the image component
  public Dimension getPreferredSize() {
    // The component's current size, which stays 0 by 0 after the one-argument constructor until
    // something sets it.
    return getSize();
  }

  // return what the size should be to fit the image into the given width & height
  public Dimension getCorrectSize (int width, int height) {
    // Each positive limit gives a scale factor and the smaller one wins, keeping the aspect ratio:
    // an 800 by 600 image asked to fit 400 by 400 gets factors 0.5 and 0.667 and comes back 400 by
    // 300. A zero or negative limit is ignored, and with neither the image's own size is returned.
    double scale1 = 0.0, scale2 = 0.0;
    if (width > 0)
      scale1 = (double)width / (double)width_;
    if (height > 0)
      scale2 = (double)height / (double)height_;

    if (scale1 > 0.0) {
      if ((scale2 > 0.0) && (scale2 < scale1))
        scale1 = scale2;
      return new Dimension ((int)((double)width_ * scale1),
                            (int)((double)height_ * scale1));
    }
    else if (scale2 > 0.0)
      return new Dimension ((int)((double)width_ * scale2),
                            (int)((double)height_ * scale2));
    else
      return new Dimension (width_, height_);
  }

  // paint the image
  public void paintComponent (Graphics g) {
    super.paintComponent (g);
    if (img_ == null) return;
    double targetWidth = getWidth(), targetHeight = getHeight();
    boolean targetLandscape = (targetWidth > targetHeight);
    boolean imgLandscape = (width_ > height_);
    AffineTransform ax = new AffineTransform();
    int srcWidth = width_, srcHeight = height_;
    // When orientations differ, the turned image's extent is measured with width and height
    // swapped, so the ratios below compare like sides.
    if (imgLandscape != targetLandscape) {
      srcWidth = height_;
      srcHeight = width_;
    }
    double widthRatio = targetWidth/(double)srcWidth;
    double heightRatio = targetHeight/(double)srcHeight;
    double scale;
    // Example: a 400 by 200 target and a 1000 by 800 image give ratios 0.4 and 0.25; cropping
    // takes 0.4 and shifts by (200 - 320)/2 = -60 so the cut is even top and bottom, while fitting
    // takes 0.25 and shifts right by (400 - 250)/2 = 75.
    if (widthRatio == heightRatio)
      scale = widthRatio;
    else if (widthRatio < heightRatio) {
      if (crop_) {
        scale = heightRatio;
        ax.translate ((targetWidth - (scale*srcWidth))/2.0, 0.0);
      }
      else {
        scale = widthRatio;
        ax.translate (0.0, (targetHeight - (scale*srcHeight))/2.0);
      }
    }
    else {
      if (crop_) {
        scale = widthRatio;
        ax.translate (0.0, (targetHeight - (scale*srcHeight))/2.0);
      }
      else {
        scale = heightRatio;
        ax.translate ((targetWidth - (scale*srcWidth))/2.0, 0.0);
      }
    }
    // The transform steps act on the image in reverse order: it is turned first, then shifted,
    // then scaled, then centred.
    ax.scale (scale, scale);
    if (imgLandscape != targetLandscape) {
      // A quarter turn sends image point (x, y) to (-y, x); the shift by height_ makes that
      // (height_ - y, x), so the turned image starts at x = 0.
      ax.translate (height_, 0.0);
      ax.rotate (Math.PI/2.0);
    }
    ((Graphics2D) g).drawRenderedImage (img_, ax);
  }

  // display the picture to the given graphics context
  public void print (Graphics g, Rectangle bounds) {
    if (img_ == null) return;
    double targetWidth = bounds.width, targetHeight = bounds.height;
    boolean targetLandscape = (targetWidth > targetHeight);
    boolean imgLandscape = (width_ > height_);
    // Unlike paintComponent, the transform starts at the rectangle's corner, since the target is
    // an area on a shared surface rather than the component's own origin.
    AffineTransform ax = AffineTransform.getTranslateInstance (bounds.x, bounds.y);
    int srcWidth = width_, srcHeight = height_;
    if (imgLandscape != targetLandscape) {
      srcWidth = height_;
      srcHeight = width_;
    }
    double widthRatio = targetWidth/(double)srcWidth;
    double heightRatio = targetHeight/(double)srcHeight;
    double scale;
    if (widthRatio == heightRatio)
      scale = widthRatio;
    else if (widthRatio < heightRatio) {
      if (crop_) {
        scale = heightRatio;
        ax.translate ((targetWidth - (scale*srcWidth))/2.0, 0.0);
      }
      else {
        scale = widthRatio;
        ax.translate (0.0, (targetHeight - (scale*srcHeight))/2.0);
      }
    }
    else {
      if (crop_) {
        scale = widthRatio;
        ax.translate (0.0, (targetHeight - (scale*srcHeight))/2.0);
      }
      else {
        scale = heightRatio;
        ax.translate ((targetWidth - (scale*srcWidth))/2.0, 0.0);
      }
    }
    ax.scale (scale, scale);
    if (imgLandscape != targetLandscape) {
      ax.translate (height_, 0.0);
      ax.rotate (Math.PI/2.0);
    }
    // Clipping to bounds keeps a cropped image's overflow off neighbouring content; the old clip
    // is put back for the caller.
    Shape oldClip = g.getClip();
    g.setClip (bounds);
    ((Graphics2D) g).drawRenderedImage (img_, ax);
    g.setClip (oldClip);
  }

} // Picture
