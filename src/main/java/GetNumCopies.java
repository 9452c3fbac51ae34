import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Class to open a dialog window for specifying the number of copies to
 * print of the corresponding image.
 */
class GetNumCopies extends JDialog implements ActionListener {
    private JTextField num_; // user-specification of number of copies
    private JButton ok_;     // done
    private JButton canc_;   // cancel
    private int nb_ = -1;    // manually entered number of copies

    public
    GetNumCopies(Frame parent) {
        // Modal: show() below blocks until dispose(), so callers read numCopies() after the
        // constructor returns.
        super(parent, true);

        // Build the GUI
        JComponent cont = (JComponent)getContentPane();
        cont.setBorder(new EmptyBorder(10, 10, 10, 10));
        cont.setLayout(new BorderLayout(10, 10));
        JLabel quest = new JLabel(PhotoPrint.getString("EnterNumCopies"),
                                  SwingConstants.CENTER);
        num_ = new JTextField(20);
        ok_ = new JButton(PhotoPrint.getString("OKStr"));
        canc_ = new JButton(PhotoPrint.getString("CancelStr"));

        cont.add(quest, BorderLayout.NORTH);
        cont.add(num_, BorderLayout.CENTER);
        JPanel p = new JPanel(new BorderLayout(20, 20));
        p.add(canc_, BorderLayout.WEST);
        p.add(ok_, BorderLayout.EAST);
        cont.add(p, BorderLayout.SOUTH);

        ok_.addActionListener(this);
        canc_.addActionListener(this);
        // Pressing Enter in the text field is handled exactly like OK.
        num_.addActionListener(this);

        setResizable(false);
        pack();
        show();
    }

    /**
     * Get the number of copies specified by the user.
     * @return The desired number of copies, -1 if the dialog was
     *         cancelled without a valid specification.
     */
    public int
    numCopies() {
        return nb_;
    }

    /**
     * Process button and field actions.
     */
    public void
    actionPerformed(ActionEvent evt) {
        if (evt.getSource() == ok_ || evt.getSource() == num_) {
            try {
                // Empty, non-numeric or out-of-range text clears the field and keeps the dialog
                // open. Zero and negative numbers are accepted as typed, and nb_ stays -1 only
                // when Cancel is pressed.
                nb_ = Integer.parseInt(num_.getText());
            } catch (Exception ex) {
                num_.setText("");
                return;
            }
        }
        dispose();
    }
}
