/*
 * Hands out storages backed by caches from the shared CXCacheManager singleton, each wrapped in
 * AsmDataStorageInfinispan. getStorage always wraps whatever the manager returns for the name.
 * createStorageOrFail does so only when the manager does not already list that name, and returns
 * null otherwise.
 */
package de.zalronix.assembler.engine.bin.provider;

import de.zalronix.assembler.api.storage.AsmDataStorage;
import de.zalronix.assembler.api.storage.AsmDataStorageProvider;
import de.zalronix.contex.cache.CXCacheManager;

import org.infinispan.Cache;

public class AsmDataStorageCXInfinispanProvider implements AsmDataStorageProvider {

  @SuppressWarnings("unchecked")
  @Override
  public AsmDataStorage getStorage(String storageName) {
    CXCacheManager instance = CXCacheManager.getInstance();
    final Cache<Object, Object> cache = instance.getCache(storageName);
    return new AsmDataStorageInfinispan(storageName, cache);
  }

  @SuppressWarnings("unchecked")
  @Override
  public AsmDataStorage createStorageOrFail(String storageName) {
    CXCacheManager instance = CXCacheManager.getInstance();
    // Checks the manager's known names first, so an already existing cache yields null rather than
    // a second wrapper.
    if (instance.getCacheNames().contains(storageName)) {
      return null;
    }
    final Cache<Object, Object> cache = instance.getCache(storageName);
    return new AsmDataStorageInfinispan(storageName, cache);
  }

}
