/*
 * Checks how the program starts. main opens one empty window titled PhotoPrint, whose File and
 * Tools menus enable only the items that need no open pictures. The About box shows the version,
 * the icon, the build time and the Java vendor, and OK hides it. Menu and About checks run on the
 * event thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
    @BeforeClass
    public static void home() throws Exception {
        TestSupport.newHome();
    }

    /**
     * Collects the texts of menu items with the given enabled state, in menu order, skipping
     * separators and other components.
     */
    private static List<String> items(JMenu menu, boolean enabled) {
        List<String> list = new ArrayList<>();
        for (Component c : menu.getMenuComponents())
            if (c instanceof JMenuItem && c.isEnabled() == enabled) list.add(((JMenuItem) c).getText());
        return list;
    }

    @Test
    public void mainOpensTheEmptyWindowWithItsMenus() throws Exception {
        PhotoPrint.main(new String[0]);
        // main may create its window later on the event thread, so the test polls for it.
        TestSupport.waitFor(() -> !TestSupport.frames("PhotoPrint").isEmpty());
        PhotoPrint pp = (PhotoPrint) TestSupport.frames("PhotoPrint").get(0);
        TestSupport.onEdt(() -> {
            JMenu file = pp.getJMenuBar().getMenu(0), tools = pp.getJMenuBar().getMenu(1);
            assertEquals("File", file.getText());
            assertEquals("Tools", tools.getText());
            assertEquals(List.of("About PhotoPrint", "Open...", "Quit"), items(file, true));
            // Items that need an open folder or job start disabled.
            assertEquals(List.of("Save", "Save As...", "Print...", "Close"), items(file, false));
            assertEquals(List.of("Preferences..."), items(tools, true));
            assertEquals(List.of("Contact sheet", "Photos...", "Thumbnails"), items(tools, false));
        });
    }

    @Test
    public void aboutShowsVersionIconAndBuildTimeAndOkHidesIt() throws Exception {
        PhotoPrint pp = TestSupport.onEdt(() -> new PhotoPrint());
        TestSupport.onEdt(() -> pp.doAbout());
        AboutBox about = TestSupport.showing(AboutBox.class);
        assertNotNull(about);
        TestSupport.onEdt(() -> {
            // The icon must have a nonzero preferred width, and no label may report something
            // missing.
            assertNotNull(TestSupport.find(about.getContentPane(), Pict.class, p -> p.getPreferredSize().width > 0));
            assertNull(TestSupport.find(about.getContentPane(), JLabel.class, l -> l.getText().contains("missing")));
            assertNotNull(TestSupport.find(about.getContentPane(), JLabel.class, l -> l.getText().equals("PhotoPrint 1.3")));
            JLabel built = TestSupport.find(about.getContentPane(), JLabel.class, l -> l.getText().startsWith("Built on"));
            // The build time reads as year-month-day hours:minutes.
            assertTrue(built.getText(), built.getText().matches("Built on \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
            assertNotNull(TestSupport.find(about.getContentPane(), JLabel.class,
                    l -> l.getText().equals("Java : " + System.getProperty("java.vendor"))));
            TestSupport.click(about.getContentPane(), "OK");
        });
        // OK hides the box rather than leaving it visible.
        assertFalse(about.isVisible());
    }
}
