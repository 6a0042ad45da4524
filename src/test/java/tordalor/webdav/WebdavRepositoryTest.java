/*
 * Every test acts through the started plug-in's repository and then checks the outcome by talking
 * to the server directly with TestEditor.send. Lock owners, lock tokens and properties are read
 * out of raw PROPFIND bodies with regular expressions. Setup makes the run folders with MKCOL
 * before the plug-in starts. Paths under private/ are where a password dialog is expected, and
 * TestEditor.Answering answers each dialog. A lock of another owner is made by switching the
 * manager's lock owner around a single lock call and switching it back afterwards.
 */
package tordalor.webdav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import plugins.WebdavSupport;

import seeme.Starter;
import seeme.gui.PasswordDialog;
import seeme.io.ISeeMeRepository;
import seeme.io.SeeMeURL;
import seeme.model.structure.Model;
import seeme.system.plugin.PlugInManager;

/**
 * The repository's jobs against the WebDAV server, through the plug-in as the editor starts it.
 */
public class WebdavRepositoryTest {

    /**
     * The text that lockOwners must find verbatim when a lock was taken in this second name.
     */
    private static final String OTHER_OWNER = "someone else";

    /** Each run works in folders of its own, so that one run's locks don't meet the next. */
    private static final String RUN = "run" + System.currentTimeMillis() + "/";

    private static PlugInManager theManager;
    private static ISeeMeRepository theRepository;

    @BeforeClass
    public static void start() throws Exception {
        // Both run folders must exist before the first save, since saving writes into them.
        TestEditor.send("MKCOL", RUN, null);
        TestEditor.send("MKCOL", "private/" + RUN, null);
        theManager = TestEditor.start();
        theRepository = TestEditor.repository(theManager);
    }

    @AfterClass
    public static void stop() throws Exception {
        theManager.stop(WebdavSupport.class);
    }

    private static SeeMeURL url(String aPath) {
        return new SeeMeURL(WebdavRepository.ID, TestEditor.URL + at(aPath));
    }

    private static String at(String aPath) {
        // For example, at("a.cme") gives "run…/a.cme", and at("private/b.cme") drops the eight
        // characters of "private/" and gives "private/run…/b.cme", so each run has its own folder
        // inside the private tree too.
        return aPath.startsWith("private/") ? "private/" + RUN + aPath.substring(8) : RUN + aPath;
    }

    private static String properties(String aPath) throws Exception {
        // Sent with no body, the PROPFIND asks for all properties at depth 0, which includes the
        // lock discovery that the helpers below search.
        return TestEditor.send("PROPFIND", at(aPath), "0").body();
    }

    private static List<String> lockOwners(String aPath) throws Exception {
        List<String> owners = new ArrayList<String>();
        // Matches an element whose name ends in owner, with or without a namespace prefix, and
        // captures its text up to the next tag; "<D:owner>someone else</D:owner>" yields "someone
        // else".
        Matcher matcher = Pattern.compile("<[\\w:]*owner[^>]*>([^<]*)<").matcher(properties(aPath));
        while (matcher.find()) {
            owners.add(matcher.group(1));
        }
        return owners;
    }

    private static String lockToken(String aPath) throws Exception {
        // Takes the first lock token URI in the body, up to the next tag; the assertion fails when
        // the resource holds no lock.
        Matcher matcher = Pattern.compile("opaquelocktoken:[^<]*").matcher(properties(aPath));
        assertTrue(matcher.find());
        return matcher.group();
    }

    private static WebdavManager manager() {
        return TestEditor.context().getWebdavManager();
    }

    /** Locks the resource as another user does, in place of any lock it had. */
    private static void lockAsOther(SeeMeURL aUrl) throws Exception {
        theRepository.unlockResource(aUrl);
        // The usual owner is restored in the finally block, so later tests lock as themselves even
        // if this lock fails.
        String owner = manager().getLockOwner();
        manager().setLockOwner(OTHER_OWNER);
        try {
            theRepository.lockResource(aUrl);
        } finally {
            manager().setLockOwner(owner);
        }
    }

    private static void answerSteal(int aOption, SeeMeURL aUrl, Model aExpected) throws Exception {
        try (TestEditor.Answering answering = new TestEditor.Answering(
                dialog -> TestEditor.find(dialog, JOptionPane.class).get(0).setValue(aOption))) {
            try {
                assertEquals(aExpected.getText(), theRepository.openModel(aUrl, "cme").getText());
            } finally {
                // Checked in finally, so that the count is still asserted when openModel throws
                // after the user answers No.
                assertEquals(1, answering.dialogs.get());
            }
        }
    }

    @Test
    public void saveModelWritesTheFileAndItsVersionAndLocksItForSevenDays() throws Exception {
        theRepository.saveModel(url("saved.cme"), new Model("saved model"), "cme");

        assertEquals("saved model", TestEditor.send("GET", at("saved.cme"), null).body());
        String properties = properties("saved.cme");
        // The version must stand as a whole element text, as in ">version</".
        assertTrue(properties, properties.contains(">" + Starter.getVersion() + "</"));
        assertTrue(properties, properties.contains("editor-version"));
        assertEquals(List.of(manager().getLockOwner()), lockOwners("saved.cme"));
        // The lock timeout appears as "Second-n"; seven days is 7 × 86400 = 604800 seconds, and 60
        // seconds of slack covers the time between locking and reading.
        Matcher timeout = Pattern.compile("Second-(\\d+)").matcher(properties);
        assertTrue(properties, timeout.find());
        assertTrue(timeout.group(), Math.abs(604800 - Integer.parseInt(timeout.group(1))) < 60);
    }

    @Test
    public void openModelGivesTheTextBackAndLocksAnew() throws Exception {
        theRepository.saveModel(url("opened.cme"), new Model("opened ä model"), "cme");
        // Read before opening, so that a new token afterwards proves openModel took a fresh lock.
        String firstToken = lockToken("opened.cme");

        assertEquals("opened ä model", theRepository.openModel(url("opened.cme"), "cme").getText());

        assertEquals(List.of(manager().getLockOwner()), lockOwners("opened.cme"));
        // One owner and a different token: the old lock was replaced, not joined by a second one.
        assertNotEquals(firstToken, lockToken("opened.cme"));
    }

    @Test
    public void openModelLockedByAnotherOwnerAsksToStealTheLock() throws Exception {
        SeeMeURL url = url("stolen.cme");
        Model model = new Model("stolen model");
        theRepository.saveModel(url, model, "cme");
        lockAsOther(url);

        try {
            // Answering No leaves the model unopened: openModel throws "Resource locked." and the
            // other owner keeps the lock.
            answerSteal(JOptionPane.NO_OPTION, url, model);
            fail("opened a model locked by another owner");
        } catch (IOException e) {
            assertEquals("Resource locked.", e.getMessage());
        }
        assertTrue(lockOwners("stolen.cme").contains(OTHER_OWNER));

        // Answering Yes opens the model, and afterwards this editor is the only lock owner.
        answerSteal(JOptionPane.YES_OPTION, url, model);
        assertEquals(List.of(manager().getLockOwner()), lockOwners("stolen.cme"));
    }

    @Test
    public void closeModelRemovesOwnLocksAndKeepsAnotherOwners() throws Exception {
        SeeMeURL url = url("closed.cme");
        theRepository.saveModel(url, new Model("closed"), "cme");
        theRepository.closeModel(url);
        // Closing removes the lock that saving took, so no owner is left.
        assertEquals(List.of(), lockOwners("closed.cme"));

        lockAsOther(url);
        theRepository.closeModel(url);
        // A lock that another owner holds survives closeModel.
        assertEquals(List.of(OTHER_OWNER), lockOwners("closed.cme"));
    }

    @Test
    public void lockResourceGivesATokenAndUnlockResourceRemovesEveryLock() throws Exception {
        SeeMeURL url = url("locked.cme");
        // Closing the empty stream is what writes the file, so the resource exists before it is
        // locked.
        theRepository.createOutputStream(url, "text/plain").close();

        String token = theRepository.lockResource(url);

        assertTrue(properties("locked.cme").contains(token));
        theRepository.unlockResource(url);
        // unlockResource removes every lock, so the owner list comes back empty.
        assertEquals(List.of(), lockOwners("locked.cme"));
    }

    @Test
    public void streamsReadAndWriteTheFile() throws Exception {
        try {
            // A missing resource must raise FileNotFoundException, not return a stream.
            theRepository.createInputStream(url("missing.cme"));
            fail("read a missing file");
        } catch (FileNotFoundException e) {
            // as expected
        }

        OutputStream out = theRepository.createOutputStream(url("streamed.txt"), "text/plain");
        out.write("streamed".getBytes(StandardCharsets.UTF_8));
        // Still 404 before close: the written bytes reach the server only when the stream is
        // closed.
        assertEquals("written before close", 404, TestEditor.send("GET", at("streamed.txt"), null).statusCode());
        out.close();

        assertEquals("streamed", new String(theRepository.createInputStream(url("streamed.txt")).readAllBytes(),
                StandardCharsets.UTF_8));
    }

    @Test
    public void seeMePropertiesAreSetAndRemoved() throws Exception {
        SeeMeURL url = url("property.cme");
        theRepository.createOutputStream(url, "text/plain").close();

        manager().setSeeMeProperty(url, "reviewer", "Ann");
        // The (?s) flag lets .* cross line breaks; the regex wants a reviewer element, any
        // attributes, then the text Ann.
        assertTrue(properties("property.cme").matches("(?s).*reviewer[^>]*>Ann</.*"));

        manager().removeProperty(url, "reviewer");
        assertFalse(properties("property.cme").contains("reviewer"));
    }

    @Test
    public void newFileTellsWhetherTheFileExistsAndItsLength() throws Exception {
        OutputStream out = theRepository.createOutputStream(url("known.txt"), "text/plain");
        // Forty-two zero bytes, so that the length reported by the server can be checked exactly.
        out.write(new byte[42]);
        out.close();

        WebdavFile known = (WebdavFile) theRepository.newFile(url("known.txt"), null);
        WebdavFile unknown = (WebdavFile) theRepository.newFile(url("unknown.txt"), null);

        assertTrue(known.isFile());
        assertEquals(42, known.length());
        // A missing resource gives a file whose exists() is false, not an exception, because sync
        // treats 404 as no error.
        assertFalse(unknown.exists());
    }

    @Test
    public void basicAuthenticationAsksOncePerModelPrefilledFromTheStoreAndCancelFails() throws Exception {
        // Flushing the key store means no stored password can prefill the first dialog, which is
        // why prefilled begins with ":".
        TestEditor.context().getPasswordStore().flushKeyStore();
        SeeMeURL url = url("private/secret.cme");

        try (TestEditor.Answering cancel = new TestEditor.Answering(
                dialog -> TestEditor.click(dialog, "Cancel"))) {
            // Cancelling the dialog must make openModel fail with an IOException.
            theRepository.openModel(url, "cme");
            fail("opened without credentials");
        } catch (IOException e) {
            // as expected
        }

        List<String> prefilled = new ArrayList<String>();
        try (TestEditor.Answering login = new TestEditor.Answering(dialog -> {
            PasswordDialog passwordDialog = (PasswordDialog) dialog;
            prefilled.add(passwordDialog.getUsername() + ":" + passwordDialog.getPassword());
            passwordDialog.setUsername(TestEditor.USER);
            passwordDialog.setPassword(TestEditor.PASSWORD);
            TestEditor.click(dialog, "OK");
        })) {
            // the editor saves through the file that its chooser gave
            url.setTemplateFile(theRepository.newFile(url, null));
            theRepository.saveModel(url, new Model("secret"), "cme");
            theRepository.closeModel(url);
            // Saving and closing took one dialog: credentials are asked once per model, not once
            // per request.
            assertEquals(1, login.dialogs.get());

            // A new SeeMeURL is a new model, so a second dialog is expected, this time prefilled
            // from the store.
            SeeMeURL reopened = url("private/secret.cme");
            assertEquals("secret", theRepository.openModel(reopened, "cme").getText());
            theRepository.closeModel(reopened);
            assertEquals(2, login.dialogs.get());
        }
        // The first dialog came with an empty user name and password; the second came with the
        // credentials typed into the first.
        assertEquals(List.of(":", TestEditor.USER + ":" + TestEditor.PASSWORD), prefilled);
    }

    @Test
    public void aChallengeWithoutARealmAsksToo() throws Exception {
        // RUN's slashes become dashes, so the model lies directly in norealm/ under a name unique
        // to the run; per this test's name, the server's challenge there carries no realm.
        String path = "norealm/" + RUN.replace('/', '-') + "model.cme";
        SeeMeURL url = new SeeMeURL(WebdavRepository.ID, TestEditor.URL + path);
        try (TestEditor.Answering login = new TestEditor.Answering(dialog -> {
            ((PasswordDialog) dialog).setUsername(TestEditor.USER);
            ((PasswordDialog) dialog).setPassword(TestEditor.PASSWORD);
            TestEditor.click(dialog, "OK");
        })) {
            theRepository.saveModel(url, new Model("no realm"), "cme");
            theRepository.closeModel(url);
            // The dialog count is only required to be above zero here, not to be exact.
            assertTrue(login.dialogs.get() > 0);
        }
        // Status 200 shows that the model really was written after a challenge without a realm.
        assertEquals(200, TestEditor.send("GET", path, null).statusCode());
    }
}
