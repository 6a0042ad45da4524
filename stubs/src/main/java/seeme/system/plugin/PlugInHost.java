/* Stand-in for the editor's API: one plug-in as the plug-in manager holds it. */
package seeme.system.plugin;

import java.util.prefs.Preferences;

import org.springframework.context.support.ClassPathXmlApplicationContext;

import seeme.plugin.SimplePlugInImpl;
import seeme.utils.settings.SettingsStore;

public class PlugInHost {

	private final SettingsStore itsPlugInSettings;
	SimplePlugInImpl itsPlugIn;
	ClassPathXmlApplicationContext itsBeans;

	PlugInHost(Class<?> aPlugInClass) {
		itsPlugInSettings = new SettingsStore(Preferences.userRoot().node("seeme/" + aPlugInClass.getName()));
	}

	public SettingsStore getPlugInSettings() {
		return itsPlugInSettings;
	}
}
