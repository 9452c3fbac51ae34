/*
 * Hooks the macOS application menu to a PhotoPrint handler through one com.apple.eawt Application
 * that is created when the class loads and shared by all three methods. Each register method adds
 * a listener that forwards a single event (About, Quit or Preferences) to the handler and marks it
 * handled. The About and Preferences variants also add and enable their menu item.
 */
import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

/**
 * Encapsulation of Apple UI guidelines stuff.
 */

public class AppleStuff {
    private static Application theApp_;

    static {
        theApp_ = null;
        theApp_ = new Application();
    }

    public static void registerAbout(final PhotoPrint handler) {
        theApp_.addApplicationListener(
                new ApplicationAdapter() {
                    public void handleAbout(ApplicationEvent evt) {
                        handler.doAbout();
                        // Marking the event handled keeps the platform's default About box from
                        // appearing as well.
                        evt.setHandled(true);
                    }
                }
        );
        theApp_.addAboutMenuItem();
        theApp_.setEnabledAboutMenu(true);
    }

    public static void registerQuit(final PhotoPrint handler) {
        theApp_.addApplicationListener(
                new ApplicationAdapter() {
                    public void handleQuit(ApplicationEvent evt) {
                        handler.doQuit();
                        evt.setHandled(true);
                    }
                }
        );
    }

    public static void registerPrefs(final PhotoPrint handler) {
        theApp_.addApplicationListener(
                new ApplicationAdapter() {
                    public void handlePreferences(ApplicationEvent evt) {
                        handler.doPrefs();
                        evt.setHandled(true);
                    }
                }
        );
        theApp_.addPreferencesMenuItem();
        theApp_.setEnabledPreferencesMenu(true);
    }
}
