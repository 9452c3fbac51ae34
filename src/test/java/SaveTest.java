/*
 * Saves the window's job, one name*copies line per picture in preview order, and compares the file
 * with what the previews show. After a folder is opened, Save writes photoprint.job in that
 * folder, and after a job file is opened it writes back to that file. Save As asks through a file
 * chooser, answered from another thread, and a later Save goes to the chosen file. A file that
 * cannot be written shows an ErrorDialog.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Label;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.BeforeClass;
import org.junit.Test;

public class SaveTest {
    @BeforeClass
    public static void home() throws Exception {
        TestSupport.newHome();
    }

    /**
     * Builds the expected lines from the previews of every page, in order.
     */
    private static List<String> lines(PhotoPrint pp) {
        List<String> list = new ArrayList<>();
        for (NamedPreview p : TestSupport.previews(pp)) list.add(p.getName() + "*" + p.getCopies());
        return list;
    }

    private static Thread chooseFile(File f) {
        return TestSupport.answer(JDialog.class, d -> {
            // The chooser sits inside the dialog's content pane, and approveSelection closes it as
            // its approve button would.
            JFileChooser chooser = TestSupport.find(d.getContentPane(), JFileChooser.class, c -> true);
            chooser.setSelectedFile(f);
            chooser.approveSelection();
        });
    }

    @Test
    public void saveWritesOneLineAPictureBesideThePicturesOrToTheJobOpened() throws Exception {
        File dir = TestSupport.pictures(22);
        PhotoPrint pp = TestSupport.open(dir);
        // Select all gives every picture 1 copy before the 22nd one is set to 4.
        TestSupport.onEdt(() -> TestSupport.click(TestSupport.sheets(pp), "Select all"));
        // Index 21 is the 22nd picture, which falls on the second page at 20 a sheet.
        TestSupport.onEdt(() -> TestSupport.previews(pp).get(21).setCopies(4));
        TestSupport.choose(pp, pp.miSave);
        assertEquals(lines(pp), Files.readAllLines(new File(dir, "photoprint.job").toPath()));
        assertTrue(lines(pp).contains(TestSupport.previews(pp).get(21).getName() + "*4"));

        File job = new File(dir, "order.job");
        Files.write(job.toPath(), List.of("p01.jpg*2"));
        // Opening a job file instead of a folder makes Save write back to order.job rather than
        // photoprint.job.
        PhotoPrint fromJob = TestSupport.open(job);
        TestSupport.onEdt(() -> TestSupport.previews(fromJob).get(0).setCopies(3));
        TestSupport.choose(fromJob, fromJob.miSave);
        assertEquals(lines(fromJob), Files.readAllLines(job.toPath()));
    }

    @Test
    public void saveAsAsksForTheFileAndAFileThatCantBeWrittenGivesAnError() throws Exception {
        File dir = TestSupport.pictures(2);
        PhotoPrint pp = TestSupport.open(dir);
        File chosen = new File(Files.createTempDirectory("jobs").toFile(), "mine.job");
        Thread answer = chooseFile(chosen);
        TestSupport.choose(pp, pp.miSaveAs);
        answer.join();
        // Pictures that were never selected are saved with zero copies.
        assertEquals(List.of("p01.jpg*0", "p02.jpg*0"), Files.readAllLines(chosen.toPath()));
        TestSupport.onEdt(() -> TestSupport.previews(pp).get(1).setCopies(2));
        // After Save As, a plain Save writes to the chosen file.
        TestSupport.choose(pp, pp.miSave);
        assertEquals(List.of("p01.jpg*0", "p02.jpg*2"), Files.readAllLines(chosen.toPath()));

        // The parent folder does not exist, so the file cannot be opened for writing.
        File unwritable = new File(new File(dir, "no such folder"), "x.job");
        String[] message = new String[1];
        answer = chooseFile(unwritable);
        // Both answer threads run at once, first the chooser and then the error that follows its
        // approval.
        Thread error = TestSupport.answer(ErrorDialog.class, d -> {
            message[0] = "";
            // Joins the text of every Label with a bar, so the title and the message both appear
            // in one string.
            for (java.awt.Component c : d.getComponents())
                if (c instanceof Label) message[0] += ((Label) c).getText() + "|";
            TestSupport.click(d, "OK");
        });
        TestSupport.choose(pp, pp.miSaveAs);
        answer.join();
        error.join();
        assertEquals("Error|Could not open the file \"x.job\" for writing.|", message[0]);
        // A failed save creates nothing.
        assertTrue(!unwritable.exists());
    }
}
