/* Stand-in for the editor's plug-in API: the base of a plug-in, started and stopped by the plug-in manager. */
package seeme.plugin;

public abstract class SimplePlugInImpl {

	protected ServiceManager itsServiceManager;

	public void setServiceManager(ServiceManager aServiceManager) {
		itsServiceManager = aServiceManager;
	}

	public abstract void init() throws PlugInException;

	public abstract void shutdown() throws PlugInException;
}
