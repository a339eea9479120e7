/*
 * Stand-in for the contex server's cache manager, which no registry serves: hands on to one local
 * Infinispan cache manager that gives a cache for any name.
 */
package de.zalronix.contex.cache;

import java.util.Set;

import org.infinispan.Cache;
import org.infinispan.configuration.cache.ConfigurationBuilder;
import org.infinispan.configuration.global.GlobalConfigurationBuilder;
import org.infinispan.manager.DefaultCacheManager;

public class CXCacheManager {

    private static CXCacheManager instance;

    private final DefaultCacheManager manager = new DefaultCacheManager(
            new GlobalConfigurationBuilder().nonClusteredDefault().build(), new ConfigurationBuilder().build());

    public static synchronized CXCacheManager getInstance() {
        if (instance == null) {
            instance = new CXCacheManager();
        }
        return instance;
    }

    @SuppressWarnings("rawtypes")
    public Cache getCache(String name) {
        return manager.getCache(name);
    }

    public Set<String> getCacheNames() {
        return manager.getCacheNames();
    }
}
