/*
 * Owns a single Ehcache CacheManager, created in the constructor from an optional config path, and
 * wraps its named caches as AsmDataStorageEHCache. getStorage adds a cache with default settings
 * when the name is unknown. createStorageOrFail returns null when the name already exists.
 */
package de.zalronix.assembler.engine.bin.provider;

import de.zalronix.assembler.api.storage.AsmDataStorage;
import de.zalronix.assembler.api.storage.AsmDataStorageProvider;
import de.zalronix.assembler.api.storage.AsmStorageException;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;

public class AsmDataStorageEHCacheProvider implements AsmDataStorageProvider {

  private CacheManager cacheManager;

  public AsmDataStorageEHCacheProvider() {
    // Unset means CacheManager.newInstance() with Ehcache's default configuration lookup.
    String config = System.getProperty("de.zalronix.assembler.ehcache.config");
    if (config != null) {
      cacheManager = CacheManager.newInstance(config);
    } else {
      cacheManager = CacheManager.newInstance();
    }
  }

  @Override
  public AsmDataStorage getStorage(String storageName) {
    if (!cacheManager.cacheExists(storageName)) {
      // addCache by name builds the cache from the manager's default cache settings.
      cacheManager.addCache(storageName);
    }
    Cache storage = cacheManager.getCache(storageName);
    return new AsmDataStorageEHCache(storage);
  }

  @Override
  public AsmDataStorage createStorageOrFail(String storageName) {
    // The exists-check and the add are not under one lock here, so concurrent callers can race on
    // the same name.
    if (!cacheManager.cacheExists(storageName)) {
      cacheManager.addCache(storageName);
      Cache storage = cacheManager.getCache(storageName);
      return new AsmDataStorageEHCache(storage);
    }
    return null;
  }

  /**
   * Stand-alone demo that creates a storage named "test", writes one value and prints it back.
   */
  public static void main(String[] args) throws AsmStorageException {
    AsmDataStorageEHCacheProvider provider = new AsmDataStorageEHCacheProvider();
    AsmDataStorage storage = provider.createStorageOrFail("test");
    storage.set("shit", "shot");
    System.out.println(storage.get("shit"));
  }

}
