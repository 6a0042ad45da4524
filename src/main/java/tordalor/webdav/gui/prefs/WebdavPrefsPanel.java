/*
 * Preferences page with two buttons, one to forget remembered WebDAV locations and one to flush
 * the stored passwords, each acting as soon as it is clicked. The constructor sets the title and
 * icon, and init builds the buttons. Saving stores nothing: it skips when the WebDAV plug-in is
 * not started and otherwise reports OK.
 */
package tordalor.webdav.gui.prefs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.apache.log4j.Logger;

import plugins.WebdavSupport;

import seeme.gui.SeeMeResourceGrabber;
import seeme.gui.prefs.AbstractPrefPanel;
import seeme.gui.prefs.InvalidInputException;
import seeme.system.SeeMeContextFactory;

import tordalor.webdav.PasswordStore;
import tordalor.webdav.WebdavManager;
import tordalor.webdav.ctx.WebdavContext;

public class WebdavPrefsPanel extends AbstractPrefPanel {

	private static final long serialVersionUID = 2112411889164493208L;

	private static final Logger LOGGER = Logger.getLogger(WebdavPrefsPanel.class);

	//~ Instance fields --------------------------------------------------------

	private JButton jb_reset_passwords;
	private JButton jb_reset_locations;

	//~ Constructors -----------------------------------------------------------

	/**
	 * Creates a new WebdavPrefsPanel object.
	 */
	public WebdavPrefsPanel() {
		title = "WebDAV";
		// The icon image is looked up beside this class on the classpath.
		icon = new ImageIcon(WebdavPrefsPanel.class.getResource("World2.png"));
	}

	//~ Methods ----------------------------------------------------------------

	protected void init() {
		initComponents();
	}

	private void initComponents() {
		jb_reset_passwords = new JButton(new ResetPWStoreAction());
		jb_reset_locations = new JButton(new ResetLocationStoreAction());

		add(jb_reset_passwords);
		add(jb_reset_locations);
	}

	public String getID() {
		return "webdav";
	}

	/**
	 * Skips when the WebDAV plug-in is not started, otherwise returns OK.
	 *
	 * @return exitcode
	 * @throws seeme.gui.prefs.InvalidInputException
	 */

	protected Exitcode saveSettings() throws InvalidInputException {
		if (!SeeMeContextFactory.getContext().getPlugInManager().isPlugInStarted(WebdavSupport.class)) {
			return Exitcode.SKIP;
		}

		return Exitcode.OK;
	}

	private WebdavManager getWebdavManager() {
		// Looks the manager up through the plug-in manager on each call rather than caching it.
		return SeeMeContextFactory.getContext().getPlugInManager().getPlugIn(WebdavSupport.class).getWebdavManager();
	}

	/**
	 * Non-static because it calls the enclosing panel's getWebdavManager.
	 */
	class ResetLocationStoreAction extends AbstractAction {
		private static final long serialVersionUID = 3751878535073341823L;

		ResetLocationStoreAction() {
			putValue(Action.NAME, SeeMeResourceGrabber.getText(WebdavSupport.class, "panel.reset-locations"));
			putValue(Action.SHORT_DESCRIPTION,
					SeeMeResourceGrabber.getText(WebdavSupport.class, "panel.reset-locations.desc"));
		}

		public void actionPerformed(ActionEvent aE) {
			LOGGER.debug("reset locations");
			getWebdavManager().resetKnownLocations();
		}
	}

	/**
	 * Static, unlike the location action, because it reaches its PasswordStore through the
	 * WebdavContext rather than through the panel.
	 */
	static class ResetPWStoreAction extends AbstractAction {
		private static final long serialVersionUID = -2686043123783472905L;

		ResetPWStoreAction() {
			putValue(Action.NAME, SeeMeResourceGrabber.getText(WebdavSupport.class, "panel.reset-passwords"));
			putValue(Action.SHORT_DESCRIPTION,
					SeeMeResourceGrabber.getText(WebdavSupport.class, "panel.reset-passwords.desc"));
		}

		public void actionPerformed(ActionEvent aE) {
			LOGGER.debug("reset passwords");
			PasswordStore passwordStore = SeeMeContextFactory.getContext(WebdavContext.class).getPasswordStore();
			// Flushing takes effect at once, independent of saveSettings, which persists nothing
			// for this page.
			passwordStore.flushKeyStore();
		}
	}

}
