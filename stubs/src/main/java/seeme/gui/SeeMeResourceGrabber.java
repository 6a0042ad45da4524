/* Stand-in for the editor's API: texts from a plug-in's resource bundle and from the editor's own. */
package seeme.gui;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import seeme.plugin.PlugInDetail;

public final class SeeMeResourceGrabber {

	private static final String BUNDLE = "seeme.SeeMe";

	private SeeMeResourceGrabber() {
	}

	/** A text of the bundle that the plug-in class's @PlugInDetail names. */
	public static String getText(Class<?> aPlugInClass, String aKey) {
		String bundle = aPlugInClass.getAnnotation(PlugInDetail.class).resourceBundle();
		return ResourceBundle.getBundle(bundle, Locale.getDefault(), aPlugInClass.getClassLoader()).getString(aKey);
	}

	public static String getText(String aKey) {
		return ResourceBundle.getBundle(BUNDLE).getString(aKey);
	}

	public static String getText(String aKey, Object[] aArguments) {
		return MessageFormat.format(getText(aKey), aArguments);
	}
}
