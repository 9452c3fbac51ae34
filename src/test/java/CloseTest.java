/*
 * Checks how closing windows ends the program, where an ExitTrap installed as the security manager
 * turns each System.exit into a SecurityException and records its status. That lets the test JVM
 * survive the exit, and lets the status be asserted. The trap's status starts at -1, meaning no
 * exit has happened yet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CloseTest {
    /**
     * Shared by both tests, so its status carries over from one to the next.
     */
    private static final TestSupport.ExitTrap trap = new TestSupport.ExitTrap();

    @BeforeClass
    public static void setUp() throws Exception {
        TestSupport.newHome();
        System.setSecurityManager(trap);
    }

    @AfterClass
    public static void tearDown() {
        // Removing the trap lets later test classes run without exits being caught.
        System.setSecurityManager(null);
    }

    @Test
    public void closingTheLastWindowWithPicturesOpensAnEmptyOneAndClosingThatEndsTheProgram() throws Exception {
        File first = TestSupport.pictures(2), second = TestSupport.pictures(2);
        PhotoPrint pp = TestSupport.open(first);
        TestSupport.onEdt(() -> pp.openDir(second));
        // The window that openDir made is found by its title, the folder's path.
        PhotoPrint other = (PhotoPrint) TestSupport.frames(second.getPath()).get(0);

        TestSupport.choose(other, other.miClose);
        assertFalse(other.isDisplayable());
        // Closing one window while another remains opens no empty window.
        assertTrue(TestSupport.frames("PhotoPrint").isEmpty());

        // Closing the last window with pictures replaces it with one empty window titled
        // PhotoPrint instead of exiting, so the status stays -1.
        TestSupport.onEdt(() -> pp.dispatchEvent(new WindowEvent(pp, WindowEvent.WINDOW_CLOSING)));
        assertFalse(pp.isDisplayable());
        assertEquals(1, TestSupport.frames("PhotoPrint").size());
        PhotoPrint empty = (PhotoPrint) TestSupport.frames("PhotoPrint").get(0);
        assertEquals(-1, trap.status);

        // Closing the empty window calls System.exit(0), which the trap turns into this exception.
        assertThrows(SecurityException.class, () -> TestSupport.choose(empty, empty.miClose));
        assertEquals(0, trap.status);
    }

    @Test
    public void quitEndsTheProgram() throws Exception {
        PhotoPrint pp = TestSupport.onEdt(() -> new PhotoPrint());
        // Resets whatever the other test left, since test order is not fixed.
        trap.status = -1;
        assertThrows(SecurityException.class, () -> TestSupport.choose(pp, pp.miQuit));
        assertEquals(0, trap.status);
    }
}
