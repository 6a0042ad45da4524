/*
 * Commons-httpclient calls this credentials provider when a server asks for authentication. It
 * reads earlier credentials from the shared PasswordStore and uses them to pre-fill a password
 * dialog. If the user confirms, it saves the entered values back to the store and returns them.
 * Otherwise it throws so that HttpClient gets no credentials.
 */
package tordalor.webdav;

import java.awt.Frame;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScheme;
import org.apache.commons.httpclient.auth.CredentialsNotAvailableException;
import org.apache.commons.httpclient.auth.CredentialsProvider;

import seeme.gui.PasswordDialog;
import seeme.io.SeeMeURL;
import seeme.system.SeeMeContextFactory;

import tordalor.webdav.ctx.WebdavContext;

public class PasswordDialogCredentialsProvider implements CredentialsProvider {

	private final Frame itsParent;
	private final SeeMeURL itsSeeMeUrl;

	public PasswordDialogCredentialsProvider(SeeMeURL aSeeMeUrl, Frame aFrame) {
		this.itsSeeMeUrl = aSeeMeUrl;
		this.itsParent = aFrame;
	}

	public Credentials getCredentials(AuthScheme aScheme, String aHost, int aPort, boolean aProxy) throws CredentialsNotAvailableException {

		PasswordDialog pwDialog = new PasswordDialog(itsParent, aScheme.getRealm() + " (Host: " + aHost + ")");

		// check if we have some old creds (kept under the realm, or the host when there is none):
		String keystoreKey = aScheme.getRealm() != null ? aScheme.getRealm() : aHost;
		
		// The store comes from the shared WebdavContext, so credentials entered for one URL
		// pre-fill later prompts with the same key. For example, a challenge with no realm from
		// host "example.org" uses "example.org" as the key.
		PasswordStore passwordStore = SeeMeContextFactory.getContext(WebdavContext.class).getPasswordStore();
		
		// get creds... 
		UsernamePasswordCredentials credsFromStore = passwordStore.get(keystoreKey);
		
		if (credsFromStore != null) {
			pwDialog.setUsername(credsFromStore.getUserName());
			pwDialog.setPassword(credsFromStore.getPassword());
		}
		
		pwDialog.setVisible(true);

		// 1: dialog confirmed
		if (pwDialog.getButton() != 1) {
			// Because it throws here, the stored entry is left unchanged on cancel.
			throw new CredentialsNotAvailableException("Authentification Canceled By User.");
		}

		UsernamePasswordCredentials newCreds = new UsernamePasswordCredentials(pwDialog.getUsername(), pwDialog.getPassword());
		// This overwrites any previous entry under the same key, even when the user did not change
		// the pre-filled values.
		passwordStore.store(keystoreKey, newCreds);

		return newCreds;
	}

	/**
	 * The URL is only exposed here; getCredentials does not use it.
	 */
	public SeeMeURL getSeeMeUrl() {
		return itsSeeMeUrl;
	}

}
