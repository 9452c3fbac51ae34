/*
 * Shows the given popup menu at the pointer on whichever press or release the platform treats as
 * the popup trigger, and remembers the clicked component so menu actions can find it through
 * getTarget.
 */
import java.awt.Component;
import java.awt.PopupMenu;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class PopupHandler extends MouseAdapter
{
  private PopupMenu pop_;
  private Component lastTarget_ = null;

  public PopupHandler (PopupMenu pop) {
    pop_ = pop;
  }

  public void mousePressed (MouseEvent me) {
    triggerPopup (me);
  }
  
  public void mouseReleased (MouseEvent me) {
    triggerPopup (me);
  }

  private void triggerPopup (MouseEvent me) {
    if (me.isPopupTrigger()) {
      lastTarget_ = me.getComponent();
      pop_.show (lastTarget_, me.getX(), me.getY());
    }
  }

  public Component getTarget() {
    return lastTarget_;
  }

} // PopupHandler
