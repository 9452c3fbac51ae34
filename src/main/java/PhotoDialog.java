import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.ItemSelectable;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * A class that prompts the user for several parameters to build
 * the photo album
 */
public class PhotoDialog extends Dialog implements ActionListener, ItemListener {
    // Get plus sign for picture division
    private Button vplus;
    // Get minus sign for picture division
    private Button vminus;
    // Display number of rows per page
    private Label percol;
    // Get minus sign for picture division
    private Button hminus;
    // Get plus sign for picture division
    private Button hplus;
    // Display number of columns per page
    private Label perline;
    // Our preview
    private PhotoPreview preview;
    // "Show date" option
    private Checkbox date;
    // "White margins" option
    private Checkbox margins;
    // "Print cropmarks" option
    private Checkbox marks;
    // "Full pictures" option
    private Checkbox full;
    // "Landscape" option
    private Checkbox landscape;
    // "Cancel" button
    private Button cancel;
    // "OK" button
    private Button ok;
    // did we cancel?
    private boolean cancelled;

    /**
     * Create a photo dialog.
     *
     * @param parent the parent frame
     */
    public PhotoDialog(Frame parent) {
        // Modal dialog; this constructor does not show it, so the caller must make it visible.
        super(parent, PhotoPrint.getString("PhotoOptionsTitle"), true);

        // Resort to a vertical layout manager to stack the fields
        setLayout(new VerticalLayout(10, 5));

        // We manage the vertical button part separately
        Panel more = new Panel(new HorizontalLayout());
        Panel buts = new Panel(new VerticalLayout());
        vplus = new Button("+");
        // Both plus buttons and both minus buttons share a label, so distinct action commands tell
        // them apart. Cancel and OK dispatch on their label text.
        vplus.setActionCommand("+v");
        vplus.addActionListener(this);
        buts.add(vplus);
        // The label texts hold the row and column counts; the preview, getPerCol and getPerLine
        // all read them back from here.
        percol = new Label("2", Label.CENTER);
        buts.add(percol);
        vminus = new Button("-");
        vminus.setActionCommand("-v");
        vminus.addActionListener(this);
        buts.add(vminus);
        more.add(buts);

        // Create the preview
        preview = new PhotoPreview();
        preview.setSize(200, 200);
        more.add(preview);

        add(more);
        // Horizontal row of buttons for the number of pictures per line
        Panel more2 = new Panel(new HorizontalLayout());
        hminus = new Button("-");
        hminus.setActionCommand("-h");
        hminus.addActionListener(this);
        more2.add(hminus);
        perline = new Label("2", Label.CENTER);
        more2.add(perline);
        hplus = new Button("+");
        hplus.setActionCommand("+h");
        hplus.addActionListener(this);
        more2.add(hplus);
        add(more2);

        // More options.  We reuse the 'buts', 'more', and 'more2'
        // variables
        buts = new Panel(new HorizontalLayout());
        more = new Panel(new VerticalLayout(5, 5));
        date = new Checkbox(PhotoPrint.getString("ShowDateOption"));
        date.addItemListener(this);
        more.add(date, "WEST");
        margins = new Checkbox(PhotoPrint.getString("WhiteMarginsOption"));
        margins.addItemListener(this);
        more.add(margins, "WEST");
        landscape = new Checkbox(PhotoPrint.getString("LandscapeOption"));
        landscape.addItemListener(this);
        more.add(landscape, "WEST");
        buts.add(more, "NORTH");

        more2 = new Panel(new VerticalLayout(5, 5));
        marks = new Checkbox(PhotoPrint.getString("CropMarksOption"));
        marks.addItemListener(this);
        more2.add(marks, "WEST");
        full = new Checkbox(PhotoPrint.getString("FullPicturesOption"));
        full.addItemListener(this);
        more2.add(full, "WEST");
        buts.add(more2, "NORTH");
        add(buts);

        // Let's get the OK/Cancel buttons separately
        more = new Panel(new HorizontalLayout());
        // Three glue panels share the spare width equally, spacing Cancel and OK evenly across the
        // row.
        more.add(new Panel(), "GLUE");
        cancel = new Button(PhotoPrint.getString("CancelStr"));
        cancel.addActionListener(this);
        more.add(cancel);
        more.add(new Panel(), "GLUE");
        ok = new Button(PhotoPrint.getString("OKStr"));
        ok.addActionListener(this);
        more.add(ok);
        more.add(new Panel(), "GLUE");
        add(more, "STRETCH");

        // Get a consistent preview
        preview.setPerCol(Integer.parseInt(percol.getText()));
        preview.setPerLine(Integer.parseInt(perline.getText()));
        preview.setShowDate(date.getState());
        preview.setWhiteMargins(margins.getState());
        preview.setCropMarks(marks.getState());
        preview.setFullPict(full.getState());
        preview.setLandscape(landscape.getState());

        pack();
        setSize(getPreferredSize());
        validate();
    }

    // Increase the value on the desired interface
    private int
    incLabel(Label l) {
        // The count has no upper bound.
        int val = Integer.parseInt(l.getText()) + 1;
        l.setText(Integer.toString(val));
        return val;
    }

    // Decrease the value on the desired interface
    private int
    decLabel(Label l) {
        int val = Integer.parseInt(l.getText());
        // The count never drops below 1; at 1 the unchanged value is returned.
        if (val > 1) {
            val--;
            l.setText(Integer.toString(val));
        }
        return val;
    }

    /**
     * Process button presses
     */
    public void
    actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        if (cmd.equals(vplus.getActionCommand()))
            preview.setPerCol(incLabel(percol));
        else if (cmd.equals(vminus.getActionCommand()))
            preview.setPerCol(decLabel(percol));
        else if (cmd.equals(hplus.getActionCommand()))
            preview.setPerLine(incLabel(perline));
        else if (cmd.equals(hminus.getActionCommand()))
            preview.setPerLine(decLabel(perline));
        else if (cmd.equals(cancel.getActionCommand())) {
            // cancelled starts false, so ok() reports true unless Cancel was the last button
            // pressed.
            cancelled = true;
            dispose();
        } else if (cmd.equals(ok.getActionCommand())) {
            cancelled = false;
            dispose();
        }
        // The layout is revalidated so that a label whose text grows, for example from "9" to
        // "10", gets re-laid out.
        validate();
    }

    /**
     * Process item specifications
     */
    public void itemStateChanged(ItemEvent ev) {
        ItemSelectable is = ev.getItemSelectable();

        // Sources are matched by identity with the checkbox fields.
        if (is == margins)
            preview.setWhiteMargins(margins.getState());
        else if (is == date)
            preview.setShowDate(date.getState());
        else if (is == marks)
            preview.setCropMarks(marks.getState());
        else if (is == full)
            preview.setFullPict(full.getState());
        else if (is == landscape)
            preview.setLandscape(landscape.getState());
    }

    /**
     * Check if we cancelled
     */
    public boolean
    ok() {
        return !cancelled;
    }

    /**
     * Check if we have landscape pages
     */
    public boolean
    landscape() {
        return landscape.getState();
    }

    /**
     * Check if we show the date
     */
    public boolean
    showdate() {
        return date.getState();
    }

    /**
     * Check if we show the cropmarks
     */
    public boolean
    cropmarks() {
        return marks.getState();
    }

    /**
     * Check if we have white margins around the pictures
     */
    public boolean
    whitemargins() {
        return margins.getState();
    }

    /**
     * Check if we show full pictures and resize them.
     */
    public boolean
    fullpictures() {
        return full.getState();
    }
    
    /**
     * Get the number of pictures per lines
     */
    public String
    getPerLine() {
        return perline.getText();
    }

    /**
     * Get the number of pictures per column
     */
    public String
    getPerCol() {
        return percol.getText();
    }
}
