/* Stand-in for the editor's API: what a plug-in may ask of the plug-in manager. */
package seeme.system.plugin;

public interface IPlugInManager {

	PlugInHost getPlugInHost(Class<?> aPlugInClass);

	boolean isPlugInStarted(Class<?> aPlugInClass);

	<T> T getPlugIn(Class<T> aPlugInClass);
}
