/*
 * Sends a PhotoPrint window's close request to its doClose, which disposes the window or quits.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PhotoPrintCloser extends WindowAdapter
{
   private PhotoPrint owner_;
   public PhotoPrintCloser(PhotoPrint owner)
   {
      owner_ = owner;
   }
   public void windowClosing(WindowEvent e)
   {
      owner_.doClose();
   }
}
