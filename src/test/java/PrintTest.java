/*
 * Prints a contact sheet through the Java print dialogs to an in-memory PostScript stream service,
 * then counts the %%Page comments in the output. The service reaches the program through a
 * PrintServiceLookup registered before the test. Two modal JDialogs appear in turn, page setup and
 * then print, so the second answer thread starts looking only after the first has answered.
 * Otherwise both threads could answer the same dialog.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;
import javax.swing.JComboBox;
import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Test;

public class PrintTest {
    /** The printer stand-in: Java's own PostScript stream service, writing into memory. */
    static class StreamPrinter extends PrintServiceLookup {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        /**
         * Takes the first factory that can turn a Pageable into PostScript, with the stream going
         * to out.
         */
        final StreamPrintService service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(out);

        public PrintService getDefaultPrintService() {
            return service;
        }

        public PrintService[] getPrintServices() {
            return new PrintService[] { service };
        }

        /**
         * Ignores the flavor and the attributes, so every lookup sees this one service.
         */
        public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
            return getPrintServices();
        }

        /**
         * Offers no multi-document services.
         */
        public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
            return new MultiDocPrintService[0];
        }
    }

    private static final StreamPrinter printer = new StreamPrinter();

    @BeforeClass
    public static void setUp() throws Exception {
        TestSupport.newHome();
        // Registered once for the class, before any print dialog looks up services.
        PrintServiceLookup.registerServiceProvider(printer);
    }

    @Test
    public void printGivesOnePageForEachSheetPage() throws Exception {
        File dir = TestSupport.pictures(25);
        PhotoPrint pp = TestSupport.open(dir);
        // The first JDialog to show, the page setup, is answered with OK.
        Thread pageDialog = TestSupport.answer(JDialog.class, d -> TestSupport.click(d, "OK"));
        Thread printDialog = new Thread(() -> {
            try {
                // answer takes any showing JDialog, so this waits until the first dialog has been
                // answered.
                pageDialog.join();
                TestSupport.answer(JDialog.class, d -> {
                    // the stand-in, even where the machine has printers of its own
                    TestSupport.find(d, JComboBox.class, c -> true).setSelectedItem(printer.service.getName());
                    TestSupport.click(d, "Print");
                }).join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        printDialog.start();
        TestSupport.choose(pp, pp.miPrint);
        printDialog.join();
        // ISO-8859-1 maps each byte to one character, so the PostScript text survives intact.
        String ps = printer.out.toString("ISO-8859-1");
        // 25 pictures at 20 a sheet make 2 pages; splitting on the page comment gives one piece
        // more than there are pages.
        assertEquals(2, ps.split("\n%%Page: ").length - 1);
    }
}
