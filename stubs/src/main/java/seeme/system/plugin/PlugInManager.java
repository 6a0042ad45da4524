/* Stand-in for the editor's plug-in manager: starts a plug-in with its Spring beans and stops it. */
package seeme.system.plugin;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.GenericApplicationContext;

import seeme.gui.SeeMeSettings;
import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInException;
import seeme.plugin.ServiceManager;
import seeme.plugin.SimplePlugInImpl;

/**
 * Keeps one PlugInHost per plug-in class; start loads the beans file named by the class's
 * PlugInContext as a child of a host context holding the settings and this manager, then
 * constructs the plug-in and calls init, while stop undoes this in reverse order. getContext maps
 * context-interface getters onto a started plug-in's beans.
 */
public class PlugInManager implements IPlugInManager {

	private final ServiceManager itsServiceManager = new ServiceManager();
	private final GenericApplicationContext itsHostContext = new GenericApplicationContext();
	private final Map<Class<?>, PlugInHost> itsHosts = new HashMap<>();

	public PlugInManager(SeeMeSettings aSeeMeSettings) {
		itsHostContext.getBeanFactory().registerSingleton("seeMeSettings", aSeeMeSettings);
		itsHostContext.getBeanFactory().registerSingleton("plugInManager", this);
		itsHostContext.refresh();
	}

	public ServiceManager getServiceManager() {
		return itsServiceManager;
	}

	/** Loads the plug-in's beans in a child of the host context, then makes the plug-in and calls init(). */
	public void start(Class<? extends SimplePlugInImpl> aPlugInClass) throws PlugInException {
		PlugInHost host = getPlugInHost(aPlugInClass);
		host.itsBeans = new ClassPathXmlApplicationContext(
				new String[] {aPlugInClass.getAnnotation(PlugInContext.class).beans()}, itsHostContext);
		SimplePlugInImpl plugIn;
		try {
			plugIn = aPlugInClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new PlugInException(e);
		}
		plugIn.setServiceManager(itsServiceManager);
		plugIn.init();
		host.itsPlugIn = plugIn;
	}

	/** Calls shutdown(), then closes the plug-in's beans, so their destroy methods run. */
	public void stop(Class<? extends SimplePlugInImpl> aPlugInClass) throws PlugInException {
		PlugInHost host = getPlugInHost(aPlugInClass);
		host.itsPlugIn.shutdown();
		host.itsPlugIn = null;
		host.itsBeans.close();
		host.itsBeans = null;
	}

	public synchronized PlugInHost getPlugInHost(Class<?> aPlugInClass) {
		return itsHosts.computeIfAbsent(aPlugInClass, PlugInHost::new);
	}

	public boolean isPlugInStarted(Class<?> aPlugInClass) {
		return getPlugInHost(aPlugInClass).itsPlugIn != null;
	}

	public <T> T getPlugIn(Class<T> aPlugInClass) {
		return aPlugInClass.cast(getPlugInHost(aPlugInClass).itsPlugIn);
	}

	/** A proxy of the context interface whose getters return the beans their @Resource names. */
	public synchronized <T> T getContext(Class<T> aContextType) {
		for (Map.Entry<Class<?>, PlugInHost> entry : itsHosts.entrySet()) {
			PlugInContext plugInContext = entry.getKey().getAnnotation(PlugInContext.class);
			ClassPathXmlApplicationContext beans = entry.getValue().itsBeans;
			if (plugInContext != null && plugInContext.contextType() == aContextType && beans != null) {
				return aContextType.cast(Proxy.newProxyInstance(aContextType.getClassLoader(), new Class<?>[] {aContextType},
						(proxy, method, args) -> beans.getBean(method.getAnnotation(Resource.class).name())));
			}
		}
		throw new IllegalStateException("No started plug-in has the context " + aContextType.getName());
	}
}
