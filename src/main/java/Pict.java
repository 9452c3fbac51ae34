/*
 * Holds an image read through ImageIO from a URL, file or stream and paints it scaled to fit the
 * component, keeping its aspect ratio and centred. Its preferred size is the image's own size, and
 * a null image gives 0x0 and paints nothing.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

class Pict extends Component
{
   private BufferedImage img_;

   public Pict(URL source)
      throws IOException
   {
      img_ = ImageIO.read(source);
   }

   public Pict(File source)
      throws IOException
   {
      img_ = ImageIO.read(source);
   }

   public Pict(InputStream source)
      throws IOException
   {
      img_ = ImageIO.read(source);
   }

   public Dimension getPreferredSize()
   {
      if (img_ == null) return new Dimension(0, 0);
      return new Dimension(img_.getWidth(), img_.getHeight());
   }

   public void paint(Graphics g)
   {
      if (img_ == null) return;
      int aw = getWidth();
      int ah = getHeight();
      int iw = img_.getWidth();
      int ih = img_.getHeight();

      float sw = (float) aw / iw;
      float sh = (float) ah / ih;
      float s;
      // The smaller ratio wins so the image fits both ways: a 200x100 area and a 400x100 image
      // give ratios 0.5 and 1.0, so s is 0.5 and the image is drawn 200x50 at (0,25).
      if (sw < sh)
      {
	 s = sw;
      }
      else
      {
	 s = sh;
      }

      int dw = (int) (s * iw);
      int dh = (int) (s * ih);
      int dx = (aw - dw) / 2;
      int dy = (ah - dh) / 2;

      g.drawImage(img_, dx, dy, dw, dh, null);
   }
}
