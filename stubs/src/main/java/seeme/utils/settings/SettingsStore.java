/* Stand-in for the editor's API: a node of settings, backed by java.util.prefs. */
package seeme.utils.settings;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Wraps one Preferences node; clear turns a BackingStoreException into an IllegalStateException.
 */
public class SettingsStore {

	private final Preferences itsNode;

	public SettingsStore(Preferences aNode) {
		itsNode = aNode;
	}

	public SettingsStore node(String aName) {
		return new SettingsStore(itsNode.node(aName));
	}

	public void clear() {
		try {
			itsNode.clear();
		} catch (BackingStoreException e) {
			throw new IllegalStateException(e);
		}
	}

	public void put(String aKey, String aValue) {
		itsNode.put(aKey, aValue);
	}

	public boolean hasValue(String aKey) {
		return itsNode.get(aKey, null) != null;
	}

	public String get(String aKey, String aDefault) {
		return itsNode.get(aKey, aDefault);
	}
}
