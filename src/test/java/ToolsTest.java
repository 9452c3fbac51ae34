/*
 * Covers the Tools menu. Preferences live in a properties file in the home folder and are shared
 * through the static PhotoPrint.prefDial_. Thumbnails writes a 640x480 JPEG of each picture into
 * the folder named by the ThumbsDir string. A palette GIF checks that colours survive both the
 * preview and the thumbnail. A picture emptied to zero bytes checks that a read failure shows an
 * ErrorDialog and leaves no progress dialog.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class ToolsTest {
    /**
     * Kept so that saved reads the same preferences file the program writes.
     */
    private static File home;

    @BeforeClass
    public static void setUp() throws Exception {
        home = TestSupport.newHome();
    }

    /**
     * Reads the preferences as last saved; fails if the file has not been written yet.
     */
    private static Properties saved() throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(new File(home, "org.example.PhotoPrint.prefs"))) {
            p.load(in);
        }
        return p;
    }

    /**
     * Sets the paper and the viewer through the dialog's private fields, then closes it with the
     * named button.
     */
    private static void editPrefs(PhotoPrint pp, String paper, String viewer, String button) throws Exception {
        Thread answer = TestSupport.answer(PrefsDialog.class, d -> {
            ((JComboBox<?>) TestSupport.field(d, "paper")).setSelectedItem(paper);
            ((JTextField) TestSupport.field(d, "viewpdf")).setText(viewer);
            TestSupport.click(d.getContentPane(), button);
        });
        TestSupport.choose(pp, pp.miPrefs);
        answer.join();
    }

    @Test
    public void preferencesStartAtTheDialogsDefaultsOkKeepsThemAndCancelDropsTheChanges() throws Exception {
        PhotoPrint pp = TestSupport.onEdt(() -> new PhotoPrint());
        // A static dialog, so its values hold across windows.
        PrefsDialog prefs = PhotoPrint.prefDial_;
        // These defaults apply because newHome wrote no preferences file.
        for (String[] kv : new String[][] { { "paper", "a4" }, { "pdftex", "pdftex" }, { "format", "pdflatex" },
                { "viewpdf", "open" } })
            assertEquals(kv[1], prefs.getPreference(kv[0]));

        editPrefs(pp, "letter", "xdg-open", "OK");
        assertEquals("letter", prefs.getPreference("paper"));
        assertEquals("xdg-open", prefs.getPreference("viewpdf"));
        assertEquals("letter", saved().getProperty("paper"));
        // OK writes every preference, including unchanged ones such as pdftex.
        assertEquals("pdftex", saved().getProperty("pdftex"));

        // Cancel changes neither the value in memory nor the file.
        editPrefs(pp, "legal", "evince", "Cancel");
        assertEquals("letter", prefs.getPreference("paper"));
        assertEquals("xdg-open", saved().getProperty("viewpdf"));

        // A new window reloads the saved preferences, so the dialog's combo shows the saved paper.
        TestSupport.onEdt(() -> new PhotoPrint());
        assertEquals("letter", PhotoPrint.prefDial_.getPreference("paper"));
        assertEquals("letter", ((JComboBox<?>) TestSupport.field(PhotoPrint.prefDial_, "paper")).getSelectedItem());
    }

    @Test
    public void thumbnailsFillAnEmptiedFolderWithA640x480JpegOfEachPicture() throws Exception {
        File dir = TestSupport.pictures(6);
        File thumbs = new File(dir, TestSupport.str("ThumbsDir"));
        thumbs.mkdir();
        // A stale file already in the thumbnail folder must be gone afterwards, which the name
        // comparison below checks.
        Files.write(new File(thumbs, "old.jpg").toPath(), List.of("stale"));
        // a GIF of two colours, with its palette, as image editors save it
        IndexColorModel orangeBlue = new IndexColorModel(1, 2, new byte[] { (byte) 255, 0 },
                new byte[] { (byte) 160, 0 }, new byte[] { 0, (byte) 255 });
        // A new image's pixels all hold index 0, so the whole picture is the palette's first
        // colour, which assertOrange checks.
        BufferedImage gif = new BufferedImage(64, 48, BufferedImage.TYPE_BYTE_BINARY, orangeBlue);
        ImageIO.write(gif, "gif", new File(dir, "orange.gif"));
        PhotoPrint pp = TestSupport.open(dir);
        Preview prev = TestSupport.field(TestSupport.previews(pp).stream()
                .filter(p -> p.getName().equals("orange.gif")).findFirst().get(), "prev_");
        // The preview must already show the palette colour before any thumbnails are made.
        assertOrange(prev.img_);
        TestSupport.choose(pp, pp.miThumbs);
        // Every entry in the folder except the thumbnail folder itself must have a thumbnail of
        // the same name, and nothing else may remain there.
        String[] names = thumbs.list(), pictures = dir.list((d, n) -> !n.equals(thumbs.getName()));
        Arrays.sort(names);
        Arrays.sort(pictures);
        assertArrayEquals(pictures, names);
        for (String n : names) {
            byte[] data = Files.readAllBytes(new File(thumbs, n).toPath());
            // Each thumbnail starts with the JPEG start-of-image marker, even those named .gif.
            assertEquals(n, 0xFFD8, (data[0] & 0xFF) << 8 | (data[1] & 0xFF));
            BufferedImage img = ImageIO.read(new File(thumbs, n));
            assertEquals(640, img.getWidth());
            // Every thumbnail is 640x480 whatever the picture's shape, portrait 48x64 ones
            // included.
            assertEquals(480, img.getHeight());
        }
        assertOrange(ImageIO.read(new File(thumbs, "orange.gif")));
    }

    /**
     * The timeout fails the test instead of letting it hang if the error dialog never shows.
     */
    @Test(timeout = 60000)
    public void thumbnailsOfAPictureThatCanNoLongerBeReadShowAnError() throws Exception {
        PhotoPrint pp = TestSupport.onEdt(() -> new PhotoPrint());
        File dir = TestSupport.pictures(2);
        File thumbs = new File(dir, TestSupport.str("ThumbsDir"));
        thumbs.mkdir();
        // p01 keeps a thumbnail while the picture itself is emptied to zero bytes, so reading it
        // fails when thumbnails are made.
        Files.copy(new File(dir, "p01.jpg").toPath(), new File(thumbs, "p01.jpg").toPath());
        Files.write(new File(dir, "p01.jpg").toPath(), new byte[0]);
        TestSupport.onEdt(() -> pp.openDir(dir));
        Thread answer = TestSupport.answer(ErrorDialog.class, d -> TestSupport.click(d, "OK"));
        TestSupport.choose(pp, pp.miThumbs);
        answer.join();
        // After the error is answered, no progress dialog may still be showing.
        assertNull(TestSupport.showing(ProgressDialog.class));
    }

    private static void assertOrange(BufferedImage img) {
        // Samples the centre pixel; the tolerances allow for the colour shifts of JPEG
        // compression.
        Color c = new Color(img.getRGB(img.getWidth() / 2, img.getHeight() / 2));
        assertTrue(c.toString(), c.getRed() > 200 && Math.abs(c.getGreen() - 160) < 40 && c.getBlue() < 60);
    }
}
