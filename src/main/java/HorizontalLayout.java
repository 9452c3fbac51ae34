import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.HashMap;

/**
 * A horizontal layout manager.  This class lays out its
 * components from left to right, in the order they were added.
 * The components can be aligned or stretched vertically, or used
 * as horizontal glue, according to constraints when added to the
 * container.
 * @see VerticalLayout
 */
public class HorizontalLayout implements LayoutManager {
    /**
     * Vertically "north" alignment constraint
     */
    public static final String NORTH = "NORTH";
    /**
     * Vertically centered alignment constraint
     */
    public static final String CENTER = "CENTER";
    /**
     * Vertically "south" alignment constraint
     */
    public static final String SOUTH = "SOUTH";
    /**
     * Horizontal filling constraint
     */
    public static final String GLUE = "GLUE";
    /**
     * Vertical stretching constraint
     */
    public static final String STRETCH = "STRETCH";

    // Horizontal padding
    private int hpad_ = 0;
    // Vertical padding
    private int vpad_ = 0;
    // Placement hints
    private HashMap placement_;

    /**
     * Create a <CODE>HorizontalLayout</CODE> instance with default
     * intercomponent padding.
     */
    public
    HorizontalLayout() {
        placement_ = new HashMap();
    }

    /**
     * Create a <CODE>HorizontalLayout</CODE> instance with custom
     * intercomponent padding.
     *
     * @param hgap The desired <I>minimum</I> horizontal padding,
     *             in pixels, between components
     * @param vgap The desired <I>minimum</I> vertical padding,
     *             in pixels, between components
     */
    public
    HorizontalLayout(int hgap, int vgap) {
        hpad_ = hgap;
        vpad_ = vgap;
        placement_ = new HashMap();
    }
   
    /**
     * Adds the specified component with the specified name to
     * the layout.
     *
     * @param name The component's constraint for its placement.
     *             Must be one of the <CODE>public static</CODE> constants
     *             of this class.
     * @param comp the component to be added
     */
    public void
    addLayoutComponent(String name, Component comp) {
        // The name is null when a component is added without a constraint; that is laid out as
        // CENTER. Unknown names are stored here and are rejected only when the layout runs.
        placement_.put(comp, name);
    }

    /**
     * Lays out the container in the specified panel.
     *
     * @param parent the panel which contains the components
     */
    public void
    layoutContainer(Container parent) {
        Insets pi = parent.getInsets();
        Dimension ps = parent.getSize();
        // Vertical padding applies both above and below the row.
        int totVpad = vpad_ + vpad_;

        int maxH = ps.height - pi.top - pi.bottom - totVpad;
        // Only the leading pad is subtracted here; every non-glue component adds its own trailing
        // pad to fillH below.
        int maxW = ps.width - pi.left - pi.right - hpad_;
        int left = pi.left + hpad_;
        int top = pi.top + vpad_;
        int parg = 0;
        int fillH = 0;
        Component comp[] = parent.getComponents();

        // Compute the amount of horizontal fill space
        // (when there is at least one glue constraint)
        for (int n = 0; n < comp.length; n++) {
            Dimension pd = comp[n].getPreferredSize();
            String constr = (String)placement_.get(comp[n]);
            if (constr != null && constr.equals(GLUE))
                parg++;
            else
                fillH += pd.width + hpad_;
        }
        // Spare width is shared equally among glue components. For example, maxW 300, non-glue
        // widths plus pads 180, and 3 glue components give 40 each. When nothing is left over,
        // glue gets width 0.
        if (fillH < maxW && parg > 0)
            fillH = (maxW - fillH) / parg;
        else
            fillH = 0;

        // Arrange components
        for (int n = 0; n < comp.length; n++) {
            Dimension pd = comp[n].getPreferredSize();
            String constr = (String)placement_.get(comp[n]);
            int dy = 0;
            int padh = hpad_;

            // dy is measured from the top padding. For example, maxH 100 and a component 40 high
            // gives dy 30.
            if (constr == null || constr.equals(CENTER))
                dy = (maxH - pd.height) / 2;
            else if (constr.equals(STRETCH)) {
                dy = 0;
                pd.height = maxH;
            } else if (constr.equals(NORTH)) {
                dy = 0;
            } else if (constr.equals(SOUTH)) {
                dy = maxH - pd.height;
            } else if (constr.equals(GLUE)) {
                pd.width = fillH;
                // A glue component takes its share of the width with no padding after it.
                padh = 0;
            } else
                throw new IllegalArgumentException("Invalid horizontal layout " +
                                                   "constraint \"" + constr +
                                                   "\"");    

            // Components are never shrunk: if preferred widths exceed the available width, the row
            // runs past the right edge.
            comp[n].setBounds(left, top + dy, pd.width, pd.height);
            left += pd.width + padh;
        }
    }

    /**
     * Calculates the minimum size for the specified panel.
     *
     * @param parent the container to be laid out
     *
     * @return the minimum size for the container
     */
    public Dimension
    minimumLayoutSize(Container parent) {
        Insets pi = parent.getInsets();
        int totVpad = vpad_ + vpad_;
        int width = pi.left + pi.right + hpad_;
        int height = pi.top + pi.bottom + totVpad;
        int maxheight = 0;
        Component comp[] = parent.getComponents();

        // Even an empty container reserves two horizontal pads.
        if (comp.length == 0)
            width += hpad_;
        for (int n = 0; n < comp.length; n++) {
            Dimension d = comp[n].getMinimumSize();
            if (d.height > maxheight)
                maxheight = d.height;
            // Width is insets plus one leading pad plus each width and its trailing pad. For
            // example, hpad 10 and widths 50 and 30 give insets + 10 + 60 + 40.
            width += d.width + hpad_;
        }

        // Height is insets, plus the top and bottom pads, plus the tallest component.
        return new Dimension(width, height + maxheight);
    }

    /**
     * Calculates the preferred size for the specified panel.
     *
     * @param parent the panel which contains the components
     *
     * @return the preferred size for the container
     */
    public Dimension
    preferredLayoutSize(Container parent) {
        Insets pi = parent.getInsets();
        int totVpad = vpad_ + vpad_;
        int width = pi.left + pi.right + hpad_;
        int height = pi.top + pi.bottom + totVpad;
        int maxheight = 0;
        Component comp[] = parent.getComponents();

        if (comp.length == 0)
            width += hpad_;
        for (int n = 0; n < comp.length; n++) {
            // This mirrors minimumLayoutSize but uses preferred sizes, so glue panels count with
            // their preferred width.
            Dimension d = comp[n].getPreferredSize();
            if (d.height > maxheight)
                maxheight = d.height;
            width += d.width + hpad_;
        }
        return new Dimension(width, height + maxheight);
    }

    /**
     * Removes the specified component from the layout.
     *
     * @param comp the component to be removed
     */
    public void
    removeLayoutComponent(Component comp) {
        placement_.remove(comp);
    }
}
