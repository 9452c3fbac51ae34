/*
 * Drives contact sheet pages and picture previews through their own components: the page buttons
 * and range combo, a preview's right-click popup, the GetNumCopies dialog, select and deselect
 * all, and a double click that opens a picture window. Page state, copy labels and the selected
 * total are read from private fields by reflection. Checks on Swing state run on the event thread
 * through onEdt, while modal dialogs are answered from separate threads.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class SheetTest {
    @BeforeClass
    public static void home() throws Exception {
        TestSupport.newHome();
    }

    /**
     * Returns the name of the first visible page, or null if none is visible; pages and names
     * share the same index.
     */
    private static String shownPage(PhotoPrint pp) {
        ContactSheet[] pages = TestSupport.field(TestSupport.sheets(pp), "contactSheets_");
        String[] names = TestSupport.sheets(pp).getPageNames();
        for (int i = 0; i < pages.length; i++)
            if (pages[i].isVisible()) return names[i];
        return null;
    }

    /**
     * A null button only checks the current state. Each step checks the shown page, the combo's
     * selection, and whether Previous and Next are enabled.
     */
    private static void page(PhotoPrint pp, String button, String shown, boolean previous, boolean next) {
        ContactSheets cs = TestSupport.sheets(pp);
        if (button != null) TestSupport.click(cs, button);
        assertEquals(shown, shownPage(pp));
        assertEquals(shown, ((JComboBox<?>) TestSupport.field(cs, "picRange_")).getSelectedItem());
        assertEquals(previous, ((JButton) TestSupport.field(cs, "prevPageBtn_")).isEnabled());
        assertEquals(next, ((JButton) TestSupport.field(cs, "nextPageBtn_")).isEnabled());
    }

    @Test
    public void nextPreviousAndTheRangeComboSwitchPages() throws Exception {
        // 41 pictures at 20 a page make three pages: 1-20, 21-40 and 41-41.
        PhotoPrint pp = TestSupport.open(TestSupport.pictures(41));
        TestSupport.onEdt(() -> {
            page(pp, null, "1-20", false, true);
            page(pp, "Next", "21-40", true, true);
            page(pp, "Next", "41-41", true, false);
            // Clicking Next again on the last page leaves it shown.
            page(pp, "Next", "41-41", true, false);
            page(pp, "Previous", "21-40", true, true);
            ((JComboBox<?>) TestSupport.field(TestSupport.sheets(pp), "picRange_")).setSelectedItem("1-20");
            page(pp, null, "1-20", false, true);
        });
    }

    /**
     * Paints the preview offscreen and reads one pixel at x 1, halfway down; green there means the
     * selection frame is drawn.
     */
    private static boolean framed(NamedPreview p) {
        Preview prev = TestSupport.field(p, "prev_");
        BufferedImage img = new BufferedImage(prev.getWidth(), prev.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        prev.paint(g);
        g.dispose();
        return img.getRGB(1, prev.getHeight() / 2) == Color.green.getRGB();
    }

    /** Right-clicks the preview and chooses the popup's item. */
    private static void popup(NamedPreview p, String command) {
        Preview prev = TestSupport.field(p, "prev_");
        // A button-3 press at 5,5 marked as a popup trigger; the popup's listeners are then called
        // directly with the item's command, without the menu being shown.
        prev.dispatchEvent(new MouseEvent(prev, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
        // The popup belongs to the page that holds the preview.
        ContactSheet page = (ContactSheet) p.getParent();
        for (ActionListener l : page.picpop_.getActionListeners())
            l.actionPerformed(new ActionEvent(page.picpop_, ActionEvent.ACTION_PERFORMED, command));
    }

    @Test
    public void thePopupSetsTheCopiesOfOnePicture() throws Exception {
        PhotoPrint pp = TestSupport.open(TestSupport.pictures(3));
        List<NamedPreview> previews = TestSupport.previews(pp);
        NamedPreview a = previews.get(0), b = previews.get(1);
        TestSupport.onEdt(() -> {
            popup(a, "Select");
            // Select sets one copy and draws the frame.
            assertEquals("x 1", TestSupport.copiesLabel(a));
            assertTrue(framed(a));
            popup(a, "3");
            popup(b, "5");
            assertEquals("x 3", TestSupport.copiesLabel(a));
            // The total sums copies over all pictures: 3 + 5 = 8.
            assertEquals("8", TestSupport.total(pp));
            popup(a, "Deselect");
            assertEquals("x 0", TestSupport.copiesLabel(a));
            assertFalse(framed(a));
            // Deselect sets a to 0, leaving the 5 from b.
            assertEquals("5", TestSupport.total(pp));
        });

        String[] afterText = new String[1];
        Thread answer = TestSupport.answer(GetNumCopies.class, d -> {
            JTextField field = TestSupport.find(d.getContentPane(), JTextField.class, f -> true);
            // A non-number is refused: afterText must come out as an emptied field with the dialog
            // still showing.
            field.setText("many");
            TestSupport.click(d.getContentPane(), "OK");
            afterText[0] = field.getText() + (d.isShowing() ? " showing" : "");
            field.setText("7");
            TestSupport.click(d.getContentPane(), "OK");
        });
        // The modal dialog blocks this event-thread call until the answer thread closes it.
        TestSupport.onEdt(() -> popup(a, "Other..."));
        answer.join();
        assertEquals(" showing", afterText[0]);
        assertEquals(7, a.getCopies());

        // Cancel leaves the copies at 7.
        answer = TestSupport.answer(GetNumCopies.class, d -> TestSupport.click(d.getContentPane(), "Cancel"));
        TestSupport.onEdt(() -> popup(a, "Other..."));
        answer.join();
        TestSupport.onEdt(() -> {
            assertEquals("x 7", TestSupport.copiesLabel(a));
            // 7 + 5 = 12.
            assertEquals("12", TestSupport.total(pp));
        });
    }

    @Test
    public void selectAllAndDeselectAllSetEveryPictureOfEveryPage() throws Exception {
        // 23 pictures fill two pages, and both pages are covered by Select all and Deselect all.
        PhotoPrint pp = TestSupport.open(TestSupport.pictures(23));
        TestSupport.onEdt(() -> {
            TestSupport.click(TestSupport.sheets(pp), "Select all");
            for (NamedPreview p : TestSupport.previews(pp)) assertEquals("x 1", TestSupport.copiesLabel(p));
            assertEquals("23", TestSupport.total(pp));
            TestSupport.click(TestSupport.sheets(pp), "Deselect all");
            for (NamedPreview p : TestSupport.previews(pp)) assertEquals(0, p.getCopies());
            assertEquals("0", TestSupport.total(pp));
        });
    }

    @Test
    public void aDoubleClickShowsThePicture400WideInAWindowThatCloses() throws Exception {
        PhotoPrint pp = TestSupport.open(TestSupport.pictures(2));
        NamedPreview p = TestSupport.previews(pp).get(1);
        Preview prev = TestSupport.field(p, "prev_");
        long t = System.currentTimeMillis();
        TestSupport.onEdt(() -> {
            // Each release carries a click count of 1, so the double click has to be recognised
            // from the 100 ms between the two event times.
            for (long when : new long[] { t, t + 100 })
                prev.dispatchEvent(new MouseEvent(prev, MouseEvent.MOUSE_RELEASED, when, 0, 5, 5, 1, false,
                        MouseEvent.BUTTON1));
        });
        // The picture window, titled with the picture's name, opens after this call returns, so it
        // is polled for.
        TestSupport.waitFor(() -> TestSupport.frames(p.getName()).size() == 1);
        JFrame frame = (JFrame) TestSupport.frames(p.getName()).get(0);
        TestSupport.onEdt(() -> {
            Picture pict = TestSupport.find(frame.getContentPane(), Picture.class, x -> true);
            assertEquals(400, pict.getWidth());
            // The height keeps the picture's proportions: p02 is 64x48, so 400 * 48 / 64 = 300.
            assertEquals(400 * pict.height() / pict.width(), pict.getHeight());
            // The first item of the first menu closes the window and disposes it.
            frame.getJMenuBar().getMenu(0).getItem(0).doClick();
        });
        assertFalse(frame.isDisplayable());
        assertTrue(TestSupport.frames(p.getName()).isEmpty());
    }
}
