/*
 * Builds a fixed-size, non-resizable window that stacks centred labels: the program name and
 * version, an icon, the release line, the build time, and the running Java vendor and version,
 * followed by an OK button. The window is its own button listener and only hides itself, so the
 * same instance can be shown again.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutBox extends JFrame implements ActionListener {
    public AboutBox () {
        getContentPane().setLayout(new VerticalLayout(15, 15));

        Font boldMediumFont = new Font("SansSerif", Font.BOLD, 14);
        Font mediumFont = new Font("SansSerif", Font.PLAIN, 12);
        Font smallFont = new Font("SansSerif", Font.PLAIN, 10);

        // --------- Name and version
        JLabel title,dev,cdate,jdeveloper,jversion;
        title = new JLabel("PhotoPrint " +PhotoPrint.version(),JLabel.CENTER);
        title.setFont(boldMediumFont);
        getContentPane().add(title);

        // --------- Icon
        try {
            // If loading the icon throws, a placeholder text label takes its slot so the rest of
            // the box still builds.
            getContentPane().add(
                new Pict(
                    getClass().getClassLoader().
                    getResource("icone/icone.gif")
                )
            );
        }
        catch (Exception ex) {
            getContentPane().add(new JLabel("_* missing icon *_"));
        }

        // --------- Developer and release date
        dev = new JLabel("Jean Martin, " +
                         PhotoPrint.release(),JLabel.CENTER);
        dev.setFont(mediumFont);
        getContentPane().add(dev);

        // --------- Build time, Java developer and version
        InputStream tStream =
            getClass().getClassLoader().getResourceAsStream("buildtime");
        String bTime = null;
        // The build time is the first line of the classpath resource named buildtime; when the
        // resource is absent, or reading it throws, the localized UnknownStr text is shown
        // instead.
        if (tStream == null)
            bTime = PhotoPrint.getString("UnknownStr");
        else {
            try {
                BufferedReader rdr = new BufferedReader(new InputStreamReader(tStream));
                // readLine returns null for an empty resource, and the label then shows the
                // BuiltOnStr text followed by null.
                bTime = rdr.readLine();
                rdr.close();
            }
            catch (Exception ex) {
                bTime = PhotoPrint.getString("UnknownStr");
            }
        }
        cdate = new JLabel(PhotoPrint.getString("BuiltOnStr") + " " +
                            bTime,JLabel.CENTER);
        cdate.setFont(smallFont);
        getContentPane().add(cdate);
        jdeveloper = new JLabel("Java : "+
                                System.getProperty("java.vendor"), JLabel.CENTER);
        jdeveloper.setFont(smallFont);
        getContentPane().add(jdeveloper);
        jversion = new JLabel(System.getProperty("java.version"),JLabel.CENTER);
        jversion.setFont(smallFont);
        getContentPane().add(jversion);

        // --------- OK Button
        getContentPane().add(new JPanel(),"GLUE");
        JButton okBtn = new JButton(PhotoPrint.getString("OKStr"));
        okBtn.addActionListener(this);
        getContentPane().add(okBtn);
        // pack computes the layout first; the resulting preferred size is then fixed as the window
        // size and resizing is turned off.
        pack();
        setSize(getPreferredSize());
        setResizable(false);
    }

    public void actionPerformed(ActionEvent evt) {
        // ---------- Hide the window
        setVisible(false);
    }
}
