import java.awt.Button;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A simple utility class to display an error message in a modal
 * dialog box.
 */
public class ErrorDialog extends Dialog implements ActionListener {
    public
    ErrorDialog(Dialog parent, String msg) {
        // The dialog is modal; all four constructors differ only in the parent type and in whether
        // the message is one line or several.
        super(parent, PhotoPrint.getString("ErrorStr"), true);
        makeit(msg);
    }

    public
    ErrorDialog(Dialog parent, String[] msg) {
        super(parent, PhotoPrint.getString("ErrorStr"), true);
        makeit(msg);
    }

    public
    ErrorDialog(Frame parent, String msg) {
        super(parent, PhotoPrint.getString("ErrorStr"), true);
        makeit(msg);
    }

    public
    ErrorDialog(Frame parent, String[] msg) {
        super(parent, PhotoPrint.getString("ErrorStr"), true);
        makeit(msg);
    }

    // Build the GUI for the given message
    private void
    makeit(String msg) {
        // Get a vertical layout manager
        setLayout(new VerticalLayout(10, 10));

        // Create the "error" label
        Label errl = new Label(PhotoPrint.getString("ErrorStr"),
                               Label.CENTER);
        errl.setFont(new Font("SansSerif", Font.BOLD, 12));
        add(errl);

        // Create the message label
        Label msgl = new Label(msg);
        msgl.setFont(new Font("SansSerif", Font.PLAIN, 10));
        add(msgl);

        // The dismissal button must be added after the labels so that the vertical layout places
        // it below the message.
        finishit();
    }

    // Build the GUI for the given message
    private void
    makeit(String[] msg) {
        // Get a vertical layout manager
        setLayout(new VerticalLayout(10, 10));

        // Create the "error" label
        Label errl = new Label(PhotoPrint.getString("ErrorStr"),
                               Label.CENTER);
        errl.setFont(new Font("SansSerif", Font.BOLD, 12));
        add(errl);

        // Create the message container.  The size of the message thus
        // becomes independent of the size of the other labels.
        Panel pan = new Panel(new VerticalLayout());

        // Create the message label(s)
        for (int i = 0; i < msg.length; i++) {
            Label msgl = new Label(msg[i]);
            msgl.setFont(new Font("SansSerif", Font.PLAIN, 10));
            // Each message line is added with the "WEST" constraint of VerticalLayout, inside its
            // own panel.
            pan.add(msgl, "WEST");
        }
        add(pan);

        finishit();
    }

    private void
    finishit() {
        // Reset the standard cursor
        setCursor(Cursor.getDefaultCursor());

        // Create and add the dismissal button
        Button dismiss = new Button(PhotoPrint.getString("DismissStr"));
        dismiss.addActionListener(this);
        add(dismiss);

        // Adjust the size appropriately, then display
        pack();
        setSize(getPreferredSize());
        // On a modal dialog this call blocks until actionPerformed disposes it, so the constructor
        // returns only after dismissal.
        setVisible(true);
    }

    /**
     * Dismiss the window
     * @param evt The triggering event
     */
    public void
    actionPerformed(ActionEvent evt) {
        dispose();
    }
}
