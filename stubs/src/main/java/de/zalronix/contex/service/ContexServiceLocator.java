/*
 * Stand-in for the contex server's service locator, which no registry serves: a process-wide map
 * from a service type to the one service bound under it.
 */
package de.zalronix.contex.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContexServiceLocator {

    private static final ContexServiceLocator instance = new ContexServiceLocator();

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static ContexServiceLocator getInstance() {
        return instance;
    }

    /**
     * Binds a service under its type, replacing one bound before.
     */
    public void bindService(Class<?> type, Object service) {
        services.put(type, service);
    }

    /**
     * @return the service bound under the type, or null when nothing is bound.
     */
    public Object getService(Class<?> type) {
        return services.get(type);
    }
}
