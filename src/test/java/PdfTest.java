/*
 * Builds PDFs through the Contact sheet and Photos commands and checks them by page count, read
 * with PDFBox. Each test writes its own preferences through newHome. A viewpdf of touch viewed
 * makes the viewer step create a file that the test polls for, and pdftex=false makes the build
 * fail. Photos first shows a modal PhotoDialog, which a thread started before the menu choice
 * answers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;

/** Contact sheet and Photos, through pdfTeX and the photoprint class. */
public class PdfTest {
    /**
     * Loads the whole file to count its pages; the try-with-resources block closes the document
     * even if counting fails.
     */
    private static int pages(File pdf) throws Exception {
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            return doc.getNumberOfPages();
        }
    }

    /**
     * The build must delete the TeX source, aux and log files beside the PDF; each file's name is
     * the assertion message.
     */
    private static void noTemporaries(File dir, String name) {
        for (String ext : new String[] { ".tex", ".aux", ".log" })
            assertFalse(name + ext, new File(dir, name + ext).exists());
    }

    @Test
    public void contactSheetGivesAPdfPageFor20PicturesAndOpensItInTheViewer() throws Exception {
        TestSupport.newHome("viewpdf=touch viewed");
        File dir = TestSupport.pictures(23);
        PhotoPrint pp = TestSupport.open(dir);
        TestSupport.choose(pp, pp.miContact);
        // 23 pictures at 20 a sheet give 2 pages, 20 on the first and 3 on the second.
        assertEquals(2, pages(new File(dir, "contactsheet.pdf")));
        noTemporaries(dir, "contactsheet");
        // Building the sheet also makes one thumbnail per picture in the folder named by the
        // ThumbsDir resource string, and saves the job.
        assertEquals(23, new File(dir, TestSupport.str("ThumbsDir")).list().length);
        assertTrue(new File(dir, "photoprint.job").exists());
        // The viewer command runs apart from the build, so its file is polled for instead of
        // checked at once.
        TestSupport.waitFor(() -> new File(dir, "viewed").exists());
    }

    /**
     * An AWT Button has no doClick, so the action event is sent to it directly.
     */
    private static void press(Button b) {
        b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
    }

    @Test
    public void photosPrintsEachPictureAsOftenAsItsCountRowsByColumnsAPage() throws Exception {
        TestSupport.newHome("viewpdf=touch viewed");
        File dir = TestSupport.pictures(8);
        // Job lines are name*copies; p05 is a GIF, as pictures makes every fifth one.
        Files.write(new File(dir, "photoprint.job").toPath(),
                List.of("p01.jpg*4", "p02.jpg*0", "p03.jpg*6", "p04.jpg*3", "p05.gif*0"));
        PhotoPrint pp = TestSupport.open(new File(dir, "photoprint.job"));

        // Started before choose, because choose blocks on the event thread while the modal dialog
        // is open.
        Thread answer = TestSupport.answer(PhotoDialog.class, d -> TestSupport.click(d, "Cancel"));
        TestSupport.choose(pp, pp.miPhotos);
        answer.join();
        // Cancel must produce neither the TeX source nor the PDF.
        assertFalse(new File(dir, "photos.tex").exists() || new File(dir, "photos.pdf").exists());

        // The answers are kept in an array because the lambda can only write through an
        // effectively final reference.
        String[] counts = new String[2];
        answer = TestSupport.answer(PhotoDialog.class, d -> {
            Button hminus = TestSupport.field(d, "hminus"), hplus = TestSupport.field(d, "hplus");
            for (int i = 0; i < 3; i++) press(hminus);
            counts[0] = ((Label) TestSupport.field(d, "perline")).getText();
            press(hplus);
            press(TestSupport.field(d, "vplus"));
            // The column count is read from the dialog's preview component, not from a label.
            counts[1] = TestSupport.field(TestSupport.field(d, "preview"), "percol").toString();
            for (String box : new String[] { "landscape", "margins", "marks", "date" })
                ((Checkbox) TestSupport.field(d, box)).setState(true);
            TestSupport.click(d, "OK");
        });
        TestSupport.choose(pp, pp.miPhotos);
        answer.join();
        assertEquals("1", counts[0]);
        assertEquals("3", counts[1]);
        // Saving lists every picture in the folder, giving *0 to those missing from the job; the
        // TreeSets compare the lines without regard to order.
        assertEquals(new java.util.TreeSet<>(List.of("p01.jpg*4", "p02.jpg*0", "p03.jpg*6", "p04.jpg*3", "p05.gif*0",
                "p06.jpg*0", "p07.jpg*0", "p08.jpg*0")),
                new java.util.TreeSet<>(Files.readAllLines(new File(dir, "photoprint.job").toPath())));
        // 13 copies, 2 x 3 a page
        assertEquals(3, pages(new File(dir, "photos.pdf")));
        // The page count above traces as 4 + 6 + 3 = 13 copies at 6 a page, which rounds up to 3
        // pages.
        noTemporaries(dir, "photos");
        TestSupport.waitFor(() -> new File(dir, "viewed").exists());
    }

    @Test
    public void aFailingPdfTexShowsAnErrorAndLeavesNoPdf() throws Exception {
        // The false command exits with status 1, and the error message shows that status in
        // parentheses.
        TestSupport.newHome("pdftex=false", "viewpdf=touch viewed");
        File dir = TestSupport.pictures(2);
        PhotoPrint pp = TestSupport.open(dir);
        String[] message = new String[1];
        Thread answer = TestSupport.answer(ErrorDialog.class, d -> {
            // The message is the dialog's second component, at index 1.
            message[0] = ((Label) d.getComponent(1)).getText();
            TestSupport.click(d, "OK");
        });
        TestSupport.choose(pp, pp.miContact);
        answer.join();
        assertEquals("Could not build the contact sheet. (1)", message[0]);
        assertFalse(new File(dir, "contactsheet.pdf").exists());
        // No viewer runs when the build fails.
        assertFalse(new File(dir, "viewed").exists());
    }
}
