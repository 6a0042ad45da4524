/* Stand-in for the editor's plug-in API: the services that plug-ins register, looked up by name. */
package seeme.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ServiceManager {

	private static final Logger LOGGER = Logger.getLogger(ServiceManager.class);

	private final Map<String, List<Object>> itsServices = new HashMap<>();

	public synchronized void registerService(String aName, Object aService, Object aProperties) {
		itsServices.computeIfAbsent(aName, name -> new ArrayList<>()).add(aService);
		LOGGER.info("Registered " + aName + ": " + aService);
	}

	/** Removes the registered service that equals the one given. */
	public synchronized void unregisterService(String aName, Object aService) {
		if (itsServices.getOrDefault(aName, new ArrayList<>()).remove(aService)) {
			LOGGER.info("Unregistered " + aName + ": " + aService);
		}
	}

	public synchronized List<Object> getServices(String aName) {
		return new ArrayList<>(itsServices.getOrDefault(aName, new ArrayList<>()));
	}
}
