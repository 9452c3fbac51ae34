import com.apple.mrj.MRJAboutHandler;
import com.apple.mrj.MRJApplicationUtils;
import com.apple.mrj.MRJPrefsHandler;
import com.apple.mrj.MRJQuitHandler;

/**
 * Class that contains Apple-specific hooks.
 */
public class MRJStuff {
    /**
     * Register the "about" handler which will be called by the
     * Apple-specific GUI.
     *
     * @param handler The actual method that will handle the "about"
     *                event
     */
    public static void
    registerAbout(final PhotoPrint handler) {
        // The handler parameter is final so that the anonymous handlers can capture it. Loading
        // this class requires the com.apple.mrj classes to be present.
        MRJApplicationUtils.registerAboutHandler(new MRJAboutHandler() {
                public void
                handleAbout() {
                    handler.doAbout();
                }
            });
    }

    /**
     * Register the "quit" handler which will be called by the
     * Apple-specific GUI.
     *
     * @param handler The actual method that will handle the "quit" event
     */
    public static void
    registerQuit(final PhotoPrint handler) {
        // Quit requests from the Apple menu are forwarded unchanged to doQuit.
        MRJApplicationUtils.registerQuitHandler(new MRJQuitHandler() {
                public void
                handleQuit() {
                    handler.doQuit();
                }
            });
    }

    /**
     * Register the "prefs" handler which will be called by the
     * Apple-specific GUI.
     *
     * @param handler The actual method that will handle the "prefs" event
     */
    public static void
    registerPrefs(final PhotoPrint handler) {
        // Preferences requests from the Apple menu are forwarded unchanged to doPrefs.
        MRJApplicationUtils.registerPrefsHandler(new MRJPrefsHandler() {
                public void
                handlePrefs() {
                    handler.doPrefs();
                }
            });
    }
}
