/*
 * Drives the browsing panel against the test server and checks the manager's list of known
 * locations. The plug-in is started once for the class and stopped after it, so both tests share
 * one manager and its known locations. The first test makes a folder holding one file, puts the
 * folder into the location box, and follows both the listed file and a typed new URL into the
 * chooser. The second test checks the order of the list, the absence of duplicates, its cap and
 * its reset.
 */
package tordalor.webdav;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import plugins.WebdavSupport;

import seeme.io.SeeMeURL;
import seeme.system.plugin.PlugInManager;

public class WebdavFileSystemPanelTest {

    private static PlugInManager theManager;

    @BeforeClass
    public static void start() throws Exception {
        theManager = TestEditor.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        theManager.stop(WebdavSupport.class);
    }

    private static WebdavManager manager() {
        return TestEditor.context().getWebdavManager();
    }

    @Test
    public void panelListsACollectionAndHandsTheChooserAFile() throws Exception {
        // The timestamp gives each run a fresh folder, so its listing holds only the file written
        // below.
        String folder = TestEditor.URL + "browse" + System.currentTimeMillis() + "/";
        TestEditor.send("MKCOL", folder.substring(TestEditor.URL.length()), null);
        OutputStream out = TestEditor.repository(theManager)
                .createOutputStream(new SeeMeURL(WebdavRepository.ID, folder + "model.cme"), "text/plain");
        out.write("listed".getBytes("UTF-8"));
        out.close();
        JFileChooser chooser = new JFileChooser();
        List<String> approved = new ArrayList<String>();
        chooser.addActionListener(e -> approved.add(e.getActionCommand()));
        WebdavFileSystemPanel panel = new WebdavFileSystemPanel(chooser,
                (WebdavRepository) TestEditor.repository(theManager));

        // Called off the event thread there is no current AWT event, so the panel's listener takes
        // this as a pick from the list and opens the folder at once; the list is filled before the
        // next line runs.
        panel.itsLocations.setSelectedItem(folder);

        // One member, not two: the depth-1 PROPFIND also answers for the folder itself, and
        // listFiles drops it.
        assertEquals(1, panel.itsMembers.size());
        WebdavFile member = panel.itsMembers.get(0);
        assertEquals(folder + "model.cme", member.getAbsolutePath());
        // Six is the byte length of "listed" in UTF-8.
        assertEquals(6, member.length());
        panel.open(member);
        assertEquals(member, chooser.getSelectedFile());
        // approveSelection fires a single action event, whose command is APPROVE_SELECTION.
        assertEquals(List.of(JFileChooser.APPROVE_SELECTION), approved);

        // a typed URL that names no collection yet is a new file to save to
        panel.itsLocations.setSelectedItem(folder + "new.cme");
        // The URL names nothing yet, so the file does not exist and isDirectory is false; open
        // hands it to the chooser instead of listing it.
        assertEquals(folder + "new.cme", chooser.getSelectedFile().getAbsolutePath());
        // Each opened location goes to the front of the known ones, so the newer URL comes before
        // the folder.
        assertEquals(Arrays.asList(folder + "new.cme", folder),
                Arrays.asList(manager().getKnownLocations()).subList(0, 2));
    }

    @Test
    public void knownLocationsComeMostRecentFirstAtMostEightAndResetToTheDefaults() {
        // Reset first, so that the defaults are read free of locations that the other test added.
        manager().resetKnownLocations();
        String[] defaults = manager().getKnownLocations();

        manager().addKnownLocation("http://a/");
        manager().addKnownLocation("http://b/");
        manager().addKnownLocation("http://a/");
        assertEquals(Arrays.asList("http://a/", "http://b/", defaults[0]),
                Arrays.asList(manager().getKnownLocations()).subList(0, 3));
        assertEquals(defaults.length + 2, manager().getKnownLocations().length);

        for (int i = 0; i < 10; i++) {
            manager().addKnownLocation("http://" + i + "/");
        }
        // After ten more additions the list stays at eight entries, the newest first.
        assertEquals(8, manager().getKnownLocations().length);
        assertEquals("http://9/", manager().getKnownLocations()[0]);

        manager().resetKnownLocations();
        assertArrayEquals(defaults, manager().getKnownLocations());
        assertTrue(defaults.length > 0);
    }
}
