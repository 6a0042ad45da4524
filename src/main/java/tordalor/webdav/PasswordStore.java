package tordalor.webdav;

import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.httpclient.UsernamePasswordCredentials;

/**
 * Holds credentials in memory only, keyed by string; nothing outlives destroy().
 */
public class PasswordStore {

	/**
	 * Null until init() and again after destroy(); any call outside that window throws
	 * NullPointerException.
	 */
	private Map<String, UsernamePasswordCredentials> keystore;
	
	public UsernamePasswordCredentials get(String keystoreKey) {
		return keystore.get(keystoreKey);
	}

	public void store(String keystoreKey, UsernamePasswordCredentials newCreds) {
		keystore.put(keystoreKey, newCreds);
	}

	public void flushKeyStore() {
		keystore.clear();
	}	
	
	/** 
	 * <p>
	 * 	This method should be called by the spring-container after the bean has been constructed and
	 *  is ready to be used.
	 * </p>
	 */
	public void init() {
		keystore = new TreeMap<>();
	}


	/** Destroys the keystore that has been created with {@link #init()}.
	 * 
	 */
	public void destroy() {
		keystore.clear();
		keystore = null;
	}
}
