/*
 * Thumbnail form of Picture: the constructor loads the full image, draws it once at the thumbnail
 * size through Picture's scaling and keeps only that small RGB copy, so painting is a plain copy
 * plus a border and an optional green highlight. Printing reloads the file so the page gets the
 * full image.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public class Preview extends Picture {

  private boolean highlight_;

  public Preview (File file, int width, int height)
        throws IOException
  {
    // The superclass sets the component size first, which Picture.paintComponent uses as its
    // target.
    super (file, width, height);
    if (img_ == null) return;
    // create a scaled down image, in RGB: a palette image's type brings a default palette
    BufferedImage scaledImg = new BufferedImage (width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g2 = scaledImg.createGraphics();
    g2.setClip (0, 0, width, height);
    // Calls Picture's drawing, not this class's override, so no border lands inside the thumbnail.
    super.paintComponent (g2);
    img_ = scaledImg;
    width_ = width;
    height_ = height;
    System.gc();
  }

  public void paintComponent (Graphics g) {
    super.paintComponent (g);
    if (img_ == null) return;
    int width = getWidth(), height = getHeight();
    Graphics2D g2 = (Graphics2D) g;
    g2.drawRenderedImage (img_, new AffineTransform());
    g2.drawRect (0, 0, width-1, height-1);
    // The two green bevels sit one and two pixels inside the one-pixel border.
    if (highlight_) {
      g2.setColor (Color.green);
      g2.draw3DRect (1, 1, width-3, height-3, true);
      g2.draw3DRect (2, 2, width-5, height-5, true);
    }
  }

  public void print (Graphics g, Rectangle bounds) {
    // Any load or print failure is swallowed, leaving the area blank.
    try {
      Picture pic = new Picture (file_);
      pic.print (g, bounds);
      g.drawRect (bounds.x, bounds.y, bounds.width-1, bounds.height-1);
    }
    catch (Exception e) { }
    System.gc();
  }

  public void setHighlight (boolean h) {
    if (h != highlight_) {
      highlight_ = h;
      repaint();
    }
  }

} // Preview
