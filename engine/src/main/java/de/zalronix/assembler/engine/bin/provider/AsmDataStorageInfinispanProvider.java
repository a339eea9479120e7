/*
 * Builds one clustered Infinispan DefaultCacheManager at construction, with cluster name and
 * JGroups file taken from system properties. Every cache it hands out uses a default configuration
 * of synchronous replication. getStorage wraps the cache for any name, and createStorageOrFail
 * does so only for names the manager does not report as existing, returning null otherwise.
 */
package de.zalronix.assembler.engine.bin.provider;

import de.zalronix.assembler.api.storage.AsmDataStorage;
import de.zalronix.assembler.api.storage.AsmDataStorageProvider;

import org.infinispan.Cache;
import org.infinispan.configuration.cache.CacheMode;
import org.infinispan.configuration.cache.Configuration;
import org.infinispan.configuration.cache.ConfigurationBuilder;
import org.infinispan.configuration.global.GlobalConfiguration;
import org.infinispan.configuration.global.GlobalConfigurationBuilder;
import org.infinispan.manager.DefaultCacheManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsmDataStorageInfinispanProvider implements AsmDataStorageProvider {

  private final static Logger logger = LoggerFactory.getLogger(AsmDataStorageInfinispanProvider.class);

  private final DefaultCacheManager cacheManager;

  public AsmDataStorageInfinispanProvider() {
    String clustername = System.getProperty("de.zalronix.assembler.cluster.name", "cxasmcluster");
    logger.info("Starting cache manager. Using cluster name: [{}]", clustername);
    // The default clustered builder enables network transport. Nodes join the same cluster only
    // when they share the cluster name and a compatible JGroups configuration, which defaults to a
    // classpath file.
    final GlobalConfiguration globalConfig = GlobalConfigurationBuilder
        .defaultClusteredBuilder()
        .transport().addProperty("configurationFile", System.getProperty("contex.infinispan.jgroups.config.file", "de/zalronix/assembler/engine/jgroups.xml"))
        .clusterName(clustername).build();

    // REPL_SYNC keeps a full copy on every member and makes each write wait for replication to
    // complete.
    final Configuration defaultConfig = new ConfigurationBuilder().
        clustering().cacheMode(CacheMode.REPL_SYNC).
        build();

    // Cluster membership is set up here, so building this provider can block or fail if the
    // transport cannot start.
    cacheManager = new DefaultCacheManager(globalConfig, defaultConfig);

  }

  @SuppressWarnings("unchecked")
  @Override
  public AsmDataStorage getStorage(String storageName) {
    // DefaultCacheManager.getCache creates an undefined name with the default configuration above.
    final Cache<Object, Object> cache = cacheManager.getCache(storageName);
    return new AsmDataStorageInfinispan(storageName, cache);
  }

  @SuppressWarnings("unchecked")
  @Override
  public AsmDataStorage createStorageOrFail(String storageName) {
    // cacheExists is true for a cache already started on this manager; otherwise a new cache is
    // made and wrapped.
    if (cacheManager.cacheExists(storageName)) {
      return null;
    }
    final Cache<Object, Object> cache = cacheManager.getCache(storageName);
    return new AsmDataStorageInfinispan(storageName, cache);
  }

}
