/*
 * Plug-in entry point that adds WebDAV support to the editor by registering services with the
 * inherited service manager. When the class loads, a static block checks the Xerces version and
 * only logs the outcome. init registers a properties-panel factory, sets up the https protocol,
 * and registers a repository and a preferences-panel factory. The repository is built around the
 * WebdavManager taken from the shared WebdavContext. shutdown unregisters those three services;
 * the https registration is left in place.
 */
package plugins;

import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.xerces.impl.Version;

import seeme.gui.prefs.IPrefPanelProvider;
import seeme.gui.prefs.PrefPanelFactory;
import seeme.gui.props.IPropPanelProvider;
import seeme.gui.props.PropsPanelFactory;
import seeme.io.ISeeMeRepository;
import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.PlugInPublishedMethod;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

import tordalor.webdav.WebdavManager;
import tordalor.webdav.WebdavRepository;
import tordalor.webdav.ctx.WebdavContext;
import tordalor.webdav.gui.prefs.WebdavPrefsPanel;
import tordalor.webdav.gui.props.WebdavModelPropsPanel;


@PlugInDetail(
		plugInId = "plugins.WebdavSupport",
		icon = "plugins/world_link.png",
		provider = "PlugIn Maker, (based on work from Jane Doe)", 
		resourceBundle = "tordalor.webdav.Webdav", 
		description = "WebDAV-Support for the SeeMe-Editor"
		)

@PlugInContext(
		beans = "META-INF/spring/plugins.WebdavSupport-context.xml", 
		contextType = WebdavContext.class
		)

public class WebdavSupport extends SimplePlugInImpl	{

	private static final Logger LOGGER = Logger.getLogger(WebdavSupport.class);	
	
	static {
		// check Xerces-version:		
		try {
			// If Xerces is absent from the classpath, this call raises NoClassDefFoundError, which
			// is caught below, so loading the class never fails on this check.
			String actualVersion = Version.getVersion();
			String targetVersion = "Xerces-J 2.8.1";

			// StringUtils.equals is null-safe and needs an exact match, so a found version of
			// "Xerces-J 2.9.1" takes the error branch.
			if (StringUtils.equals(actualVersion, targetVersion)) {
				LOGGER.info("Xerces-Version ok. (" + actualVersion + ")");
			} 
			else {
				LOGGER.error("Wrong Xerces-Version: found: " + actualVersion + "; expected: " + targetVersion);
			}
		}
		catch (NoClassDefFoundError e) {
			LOGGER.error("Xerces not found. This will lead to problems! " + e);
		}		
	}

	/**
	 * https is registered before the repository service, so the protocol is already in place when
	 * the repository becomes available.
	 */
	public void init() throws PlugInException 
	{
		// properties-panel:
		itsServiceManager.registerService(IPropPanelProvider.SERVICE_NAME, new PropsPanelFactory(WebdavModelPropsPanel.class), null);
		
		// https-protocol:
		registerHttpsProtocol();
		
		// "Repositories":
		itsServiceManager.registerService(ISeeMeRepository.SERVICE_NAME, new WebdavRepository(getWebdavManager()), null);
		
		// "Preferences":		
        itsServiceManager.registerService(IPrefPanelProvider.SERVICE_NAME, new PrefPanelFactory(WebdavPrefsPanel.class), null);
        
	}
	
	public void shutdown() throws PlugInException 
	{
		// Each call passes a newly built object made with the same class and constructor argument
		// that init used for that service name.
		itsServiceManager.unregisterService(ISeeMeRepository.SERVICE_NAME, new WebdavRepository(getWebdavManager()));
		itsServiceManager.unregisterService(IPrefPanelProvider.SERVICE_NAME, new PrefPanelFactory(WebdavPrefsPanel.class));
		itsServiceManager.unregisterService(IPropPanelProvider.SERVICE_NAME, new PropsPanelFactory(WebdavModelPropsPanel.class));
	}

	/**
	 * Published so it can be called from outside the plug-in. Protocol.registerProtocol replaces
	 * any earlier global "https" mapping for every commons-httpclient connection in the JVM, and
	 * 443 is used when a URL gives no port.
	 */
	@PlugInPublishedMethod	
	public void registerHttpsProtocol() {
	    ProtocolSocketFactory protocolSocketFactory = new SSLProtocolSocketFactory();
	    
	    Protocol.registerProtocol("https", new Protocol("https", protocolSocketFactory, 443));				
	}

	public WebdavManager getWebdavManager () 
	{
		// The manager is looked up from the context on every call rather than cached in a field.
		return SeeMeContextFactory.getContext(WebdavContext.class).getWebdavManager();
	}

}
