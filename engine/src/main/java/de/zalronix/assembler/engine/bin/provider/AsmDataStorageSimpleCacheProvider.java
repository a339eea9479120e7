/*
 * Creates and tracks AsmDataStorageSimpleCache instances by name in one registry map. The same map
 * is handed to each instance, so destroying one removes its entry.
 */
package de.zalronix.assembler.engine.bin.provider;

import de.zalronix.assembler.api.storage.AsmDataStorage;
import de.zalronix.assembler.api.storage.AsmDataStorageProvider;

import java.util.HashMap;
import java.util.Map;

public class AsmDataStorageSimpleCacheProvider implements AsmDataStorageProvider {

  /**
   * Guarded by its own monitor here and in AsmDataStorageSimpleCache.destroy.
   */
  private final Map<String, AsmDataStorageSimpleCache> map = new HashMap<String,AsmDataStorageSimpleCache>();

  @Override
  public AsmDataStorage getStorage(String storageName) {
    synchronized (map) {
      // Get-or-create under the lock, so repeated calls with one name return the same instance
      // until it is destroyed.
      AsmDataStorageSimpleCache storage = map.get(storageName);
      if (storage == null) {
        storage = new AsmDataStorageSimpleCache(storageName, map);
        map.put(storageName, storage);
      }
      return storage;
    }
  }

  @Override
  public AsmDataStorage createStorageOrFail(String storageName) {
    synchronized (map) {
      AsmDataStorageSimpleCache storage = map.get(storageName);
      // An existing name yields null instead of the current instance.
      if (storage != null) {
        return null;
      }
      storage = new AsmDataStorageSimpleCache(storageName, map);
      map.put(storageName, storage);
      return storage;
    }
  }

}
