import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Helpers for the tests: a home folder of their own, folders of pictures, the event thread, and
 * modal dialogs answered from another thread.
 */
class TestSupport {
    interface Action { void run() throws Exception; }

    /** Points the home folder at a new temporary one, whose preferences file holds the lines. */
    static File newHome(String... prefs) throws IOException {
        File home = Files.createTempDirectory("home").toFile();
        System.setProperty("user.home", home.getPath());
        if (prefs.length > 0)
            Files.write(new File(home, "org.example.PhotoPrint.prefs").toPath(), Arrays.asList(prefs));
        return home;
    }

    /** A new folder of n pictures p01.jpg ...: every third one portrait, every fifth a GIF. */
    static File pictures(int n) throws IOException {
        File dir = Files.createTempDirectory("pics").toFile();
        for (int i = 1; i <= n; i++) {
            boolean portrait = i % 3 == 0;
            picture(new File(dir, String.format("p%02d.%s", i, i % 5 == 0 ? "gif" : "jpg")),
                    portrait ? 48 : 64, portrait ? 64 : 48, new Color(i * 10 % 256, 100, 200));
        }
        return dir;
    }

    static void picture(File f, int w, int h, Color c) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ImageIO.write(img, f.getName().endsWith(".gif") ? "gif" : "jpeg", f);
    }

    /** Runs the action on the event thread and waits for it. */
    static void onEdt(Action a) throws Exception {
        onEdt(() -> { a.run(); return null; });
    }

    static <T> T onEdt(Callable<T> c) throws Exception {
        Object[] result = new Object[2];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = c.call();
            } catch (Throwable t) {
                result[1] = t;
            }
        });
        if (result[1] instanceof Exception) throw (Exception) result[1];
        if (result[1] != null) throw new AssertionError(result[1]);
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    /** Chooses the window's menu item, as a click on it does. */
    static void choose(PhotoPrint pp, javax.swing.JMenuItem item) throws Exception {
        onEdt(() -> pp.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand())));
    }

    /** An empty window, as the program starts it, that opened the folder or job file. */
    static PhotoPrint open(File dirOrJob) throws Exception {
        PhotoPrint pp = onEdt(() -> new PhotoPrint());
        onEdt(() -> pp.openDir(dirOrJob));
        return pp;
    }

    /**
     * Waits on another thread for a showing dialog of the given class, then answers it on the
     * event thread. join() the thread returned to wait for the answer.
     */
    static <D extends Window> Thread answer(Class<D> cls, Consumer<D> how) {
        Thread t = new Thread(() -> {
            waitFor(() -> showing(cls) != null);
            try {
                SwingUtilities.invokeAndWait(() -> how.accept(showing(cls)));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        t.start();
        return t;
    }

    static <D extends Window> D showing(Class<D> cls) {
        for (Window w : Window.getWindows())
            if (cls.isInstance(w) && w.isShowing()) return cls.cast(w);
        return null;
    }

    static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 30000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first component of the class, depth first, that the test accepts. */
    static <T extends Component> T find(Container c, Class<T> cls, Predicate<T> p) {
        for (Component child : c.getComponents()) {
            if (cls.isInstance(child) && p.test(cls.cast(child))) return cls.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, cls, p);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Presses the Swing or AWT button with that label. */
    static void click(Container c, String label) {
        AbstractButton b = find(c, AbstractButton.class, x -> label.equals(x.getText()));
        if (b != null) {
            b.doClick();
            return;
        }
        Button awt = find(c, Button.class, x -> label.equals(x.getLabel()));
        if (awt == null) throw new AssertionError("no button " + label);
        awt.dispatchEvent(new ActionEvent(awt, ActionEvent.ACTION_PERFORMED, awt.getActionCommand()));
    }

    static String str(String key) {
        return PhotoPrint.getString(key);
    }

    /** A private field of the program's own classes. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    static ContactSheets sheets(PhotoPrint pp) {
        return field(pp, "cs_");
    }

    static String total(PhotoPrint pp) {
        return ((javax.swing.JLabel) field(sheets(pp), "numSelected_")).getText();
    }

    /** Every real picture's preview, page after page. */
    static List<NamedPreview> previews(PhotoPrint pp) {
        List<NamedPreview> list = new java.util.ArrayList<>();
        for (ContactSheet page : (ContactSheet[]) field(sheets(pp), "contactSheets_"))
            for (Component c : page.getComponents())
                if (((NamedPreview) c).getName() != null) list.add((NamedPreview) c);
        return list;
    }

    static String copiesLabel(NamedPreview p) {
        return ((javax.swing.JLabel) field(p, "copyNum_")).getText();
    }

    static List<Frame> frames(String title) {
        List<Frame> list = new java.util.ArrayList<>();
        for (Frame f : Frame.getFrames())
            if (f.isShowing() && title.equals(f.getTitle())) list.add(f);
        return list;
    }

    /** Catches System.exit, which the program calls to end, and keeps its status. */
    static class ExitTrap extends SecurityManager {
        volatile int status = -1;

        @Override
        public void checkExit(int s) {
            status = s;
            throw new SecurityException("exit " + s);
        }

        @Override
        public void checkPermission(Permission p) {
        }
    }
}
