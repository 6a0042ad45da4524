/*
 * Supplies a property panel titled "WebDAV" that accepts for observation only those models whose
 * URL names the WebDAV repository.
 */
package tordalor.webdav.gui.props;

import javax.swing.ImageIcon;

import org.apache.commons.lang.StringUtils;

import seeme.gui.SeeMeModel;
import seeme.gui.props.AbstractPropsPanel;
import seeme.io.SeeMeURL;

import tordalor.webdav.WebdavRepository;

/**
 * Model property panel for Webdav information.
 * 
 */
public class WebdavModelPropsPanel extends AbstractPropsPanel {

    private static final long serialVersionUID = 831116504881759254L;

    /**
     * The fully qualified class name, which getID returns.
     */
    public static final String ID = WebdavModelPropsPanel.class.getName();

    /**
     * Ctor.
     */
    public WebdavModelPropsPanel() {
	itsTitle = "WebDAV";
	// The icon is looked up relative to this class's package.
	itsIcon = new ImageIcon(WebdavModelPropsPanel.class.getResource("synch_synch.gif"));
    }

    /**
     * Observes only models that belong to the WebDAV repository.
     */
    @Override
    protected boolean changeObservedModel(final SeeMeModel aModel) {
	final SeeMeURL aSeeMeURL = aModel.getSeeMeURL();

	// Models with no URL are never observed.
	if (aSeeMeURL == null) {
	    return false;
	}

	// StringUtils.equals is null-safe, so a null repository id simply fails the match.
	if (!StringUtils.equals(aSeeMeURL.getRepositoryId(), WebdavRepository.ID)) {
	    return false;
	}

	return true;
    }

    public String getID() {
	return ID;
    }

}
