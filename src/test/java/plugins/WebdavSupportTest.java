/*
 * Checks the plug-in's life cycle through the test editor. Starting it registers a repository, a
 * preferences panel factory and a properties panel factory, and an https protocol on port 443
 * whose socket factory is not HttpClient's default. Stopping it leaves none of those three
 * services and makes the password store unusable. The default socket factory is caught before the
 * start, so that the plug-in's own https registration can be told apart from it.
 */
package plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.junit.Test;

import seeme.gui.prefs.IPrefPanelProvider;
import seeme.gui.prefs.PrefPanelFactory;
import seeme.gui.props.IPropPanelProvider;
import seeme.gui.props.PropsPanelFactory;
import seeme.io.ISeeMeRepository;
import seeme.plugin.ServiceManager;
import seeme.system.plugin.PlugInManager;

import tordalor.webdav.PasswordStore;
import tordalor.webdav.TestEditor;
import tordalor.webdav.WebdavRepository;
import tordalor.webdav.gui.prefs.WebdavPrefsPanel;
import tordalor.webdav.gui.props.WebdavModelPropsPanel;

public class WebdavSupportTest {

    @Test
    public void startRegistersTheServicesAndStopUnregistersThemAndDestroysThePasswordStore() throws Exception {
        // what HttpClient registers by itself when asked for https
        Protocol.unregisterProtocol("https");
        ProtocolSocketFactory lazyDefault = Protocol.getProtocol("https").getSocketFactory();
        // Unregistering again leaves no https protocol at all, so the one found after the start
        // came from the plug-in.
        Protocol.unregisterProtocol("https");

        PlugInManager manager = TestEditor.start();
        ServiceManager services = manager.getServiceManager();
        // Kept from before the stop, so that this same instance can be probed once the plug-in is
        // gone.
        PasswordStore passwordStore = TestEditor.context().getPasswordStore();

        assertTrue(manager.isPlugInStarted(WebdavSupport.class));
        // get(0) counts on the plug-in's repository being the first service registered under that
        // name.
        WebdavRepository repository = (WebdavRepository) services.getServices(ISeeMeRepository.SERVICE_NAME).get(0);
        assertEquals(WebdavRepository.ID, repository.getId());
        assertEquals(new PrefPanelFactory(WebdavPrefsPanel.class),
                services.getServices(IPrefPanelProvider.SERVICE_NAME).get(0));
        assertEquals(new PropsPanelFactory(WebdavModelPropsPanel.class),
                services.getServices(IPropPanelProvider.SERVICE_NAME).get(0));
        Protocol https = Protocol.getProtocol("https");
        assertEquals(443, https.getDefaultPort());
        // Not the same factory as the lazily made default, so the plug-in put its own in place.
        assertNotSame(lazyDefault, https.getSocketFactory());

        manager.stop(WebdavSupport.class);

        // Summing the three counts checks them all at once: any one leftover service makes the sum
        // positive.
        assertEquals(0, services.getServices(ISeeMeRepository.SERVICE_NAME).size()
                + services.getServices(IPrefPanelProvider.SERVICE_NAME).size()
                + services.getServices(IPropPanelProvider.SERVICE_NAME).size());
        // Only a NullPointerException counts as destroyed; if get returns, fail throws an
        // AssertionError, which this catch does not take, so the test fails.
        try {
            passwordStore.get("realm");
            fail("the password store outlived the plug-in");
        } catch (NullPointerException e) {
            // destroyed
        }
    }
}
