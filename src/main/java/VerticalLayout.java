/*
 * Layout manager that stacks a container's children top to bottom at their preferred heights, with
 * vpad_ above each and hpad_ at both sides. The constraint string given when a child is added,
 * kept in placement_, sets where it sits across: CENTER (also when there is none), WEST, EAST, or
 * STRETCH to the full inner width; GLUE children instead share the spare height evenly and add no
 * gap. An unknown constraint throws when the container is laid out.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.HashMap;

public class VerticalLayout implements LayoutManager {

  public final static String WEST = "WEST";
  public final static String CENTER = "CENTER";
  public final static String EAST = "EAST";
  public final static String GLUE = "GLUE";
  public final static String STRETCH = "STRETCH";

  private int hpad_, vpad_;
  private HashMap placement_;

  public VerticalLayout () {
    hpad_ = vpad_ = 0;
    placement_ = new HashMap();
  }

  public VerticalLayout (int hpad, int vpad) {
    hpad_ = hpad;
    vpad_ = vpad;
    placement_ = new HashMap();
  }

  public void addLayoutComponent (String name, Component comp) {
    placement_.put (comp, name);
  }

  public void layoutContainer (Container parent) {
    Insets insets = parent.getInsets();
    Dimension parentSize = parent.getSize();
    int innerMaxWidth = parentSize.width - insets.left - insets.right - 2*hpad_;
    // Only one vpad_ is taken off here because each non-glue row adds its own gap to usedHeight.
    int innerMaxHeight = parentSize.height - insets.top - insets.bottom - vpad_;
    int usedHeight = 0;
    int gluePixels = 0;
    int glueFactor = 0;
    int x = insets.left + hpad_;
    int y = insets.top + vpad_;
    Component[] components = parent.getComponents();
    Dimension compSize;
    String orient;
    for (int i=0; i<components.length; i++) {
      compSize = components[i].getPreferredSize();
      orient = (String) placement_.get (components[i]);
      if ((orient != null) && orient.equals (GLUE))
        ++glueFactor;
      else
        usedHeight += compSize.height + vpad_;
    }
    // Example: height 300, no insets, vpad_ 10, a 30-pixel row, a glue and another 30-pixel row:
    // innerMaxHeight 290, usedHeight 80, glue 210, so the rows land at y 10 and 260 with the glue
    // at 50. Leftover pixels from the integer division stay at the bottom, and with no spare room
    // glue gets height 0.
    if ((usedHeight < innerMaxHeight) && (glueFactor > 0))
      gluePixels = (innerMaxHeight - usedHeight)/glueFactor;
    for (int i=0; i<components.length; i++) {
      compSize = components[i].getPreferredSize();
      orient = (String) placement_.get (components[i]);
      int indent = 0, gap = vpad_;
      // A child wider than the inner width gets a negative indent when centred and overhangs both
      // sides.
      if ((orient == null) || (orient.equals (CENTER)))
        indent = (innerMaxWidth - compSize.width)/2;
      else if (orient.equals (STRETCH)) {
        indent = 0;
        compSize.width = innerMaxWidth;
      }
      else if (orient.equals (WEST))
        indent = 0;
      else if (orient.equals (EAST))
        indent = innerMaxWidth - compSize.width;
      else if (orient.equals (GLUE)) {
        compSize.height = gluePixels;
        gap = 0;
      }
      else
        throw new IllegalArgumentException ("Invalid vertical layout constraint " +
                                            "\"" + orient + "\"");
      components[i].setBounds (x+indent, y, compSize.width, compSize.height);
      y += compSize.height + gap;
    }
  }

  /**
   * Every child counts with its gap, glue included at its own height, plus one vpad_ on top; an
   * empty container gets two vpad_.
   */
  public Dimension minimumLayoutSize (Container parent) {
    Insets insets = parent.getInsets();
    int width = insets.left + insets.right + 2*hpad_;
    int height = insets.top + insets.bottom + vpad_;
    int maxWidth = 0;
    Component[] components = parent.getComponents();
    if (components.length == 0) height += vpad_;
    Dimension d;
    for (int i=0; i<components.length; i++) {
      d = components[i].getMinimumSize();
      if (d.width > maxWidth)
        maxWidth = d.width;
      height += d.height + vpad_;
    }
    return new Dimension (width + maxWidth, height);
  }

  public Dimension preferredLayoutSize (Container parent) {
    Insets insets = parent.getInsets();
    int width = insets.left + insets.right + 2*hpad_;
    int height = insets.top + insets.bottom + vpad_;
    int maxWidth = 0;
    Component[] components = parent.getComponents();
    if (components.length == 0) height += vpad_;
    Dimension d;
    for (int i=0; i<components.length; i++) {
      d = components[i].getPreferredSize();
      if (d.width > maxWidth)
        maxWidth = d.width;
      height += d.height + vpad_;
    }
    return new Dimension (width + maxWidth, height);
  }

  public void removeLayoutComponent (Component comp) {
    placement_.remove (comp);
  }

} // VerticalLayout
