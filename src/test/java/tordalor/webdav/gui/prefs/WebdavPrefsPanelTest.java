/*
 * Starts the WebDAV plug-in in a test editor, adds a known location and a stored password, then
 * presses the panel's two reset buttons. It checks that the known locations are back to the
 * defaults and the password is gone. Saving must report OK while the plug-in runs and SKIP once it
 * has been stopped.
 */
package tordalor.webdav.gui.prefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.junit.Test;

import plugins.WebdavSupport;

import seeme.gui.SeeMeResourceGrabber;
import seeme.gui.prefs.AbstractPrefPanel.Exitcode;
import seeme.system.plugin.PlugInManager;

import tordalor.webdav.PasswordStore;
import tordalor.webdav.TestEditor;
import tordalor.webdav.WebdavManager;

public class WebdavPrefsPanelTest {

    @Test
    public void buttonsResetLocationsAndPasswordsAndSaveSkipsWhenThePlugInIsStopped() throws Exception {
        PlugInManager manager = TestEditor.start();
        WebdavManager webdavManager = TestEditor.context().getWebdavManager();
        PasswordStore passwordStore = TestEditor.context().getPasswordStore();
        // Resetting first makes the defaults captured on the next line the plug-in's default list,
        // not whatever an earlier test left behind.
        webdavManager.resetKnownLocations();
        String[] defaults = webdavManager.getKnownLocations();
        webdavManager.addKnownLocation("http://used/");
        passwordStore.store("realm", new UsernamePasswordCredentials("user", "secret"));
        WebdavPrefsPanel panel = new WebdavPrefsPanel();
        panel.init();

        // The buttons are found by their text from the plug-in's resource bundle, so the test
        // follows the label in whatever language the bundle gives.
        TestEditor.click(panel, SeeMeResourceGrabber.getText(WebdavSupport.class, "panel.reset-locations"));
        TestEditor.click(panel, SeeMeResourceGrabber.getText(WebdavSupport.class, "panel.reset-passwords"));

        assertArrayEquals(defaults, webdavManager.getKnownLocations());
        assertNull(passwordStore.get("realm"));
        assertEquals(Exitcode.OK, panel.saveSettings());
        // The panel outlives the plug-in it belongs to, and its save then has to report SKIP
        // instead of failing.
        manager.stop(WebdavSupport.class);
        assertEquals(Exitcode.SKIP, panel.saveSettings());
    }
}
