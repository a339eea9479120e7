/*
 * Serves named key-value caches through one backend chosen once at construction from a system
 * property. Each public operation resolves the name through getCache, which creates the storage on
 * first use through the provider and keeps it in a name-keyed map. That map is the only state
 * shared between threads and is guarded by locking on itself. The call on the storage then runs
 * outside that lock, so each backend handles its own concurrency.
 */
package de.zalronix.assembler.engine.bin;

import de.zalronix.assembler.api.storage.AsmDataStorage;
import de.zalronix.assembler.api.storage.AsmDataStorageProvider;
import de.zalronix.assembler.api.storage.AsmStorageException;
import de.zalronix.assembler.api.storage.AsmStorageService;
import de.zalronix.assembler.engine.bin.provider.AsmDataStorageCXInfinispanProvider;
import de.zalronix.assembler.engine.bin.provider.AsmDataStorageEHCacheProvider;
import de.zalronix.assembler.engine.bin.provider.AsmDataStorageInfinispanProvider;
import de.zalronix.assembler.engine.bin.provider.AsmDataStorageSimpleCacheProvider;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsmStorageServiceImpl implements AsmStorageService {

  private final static Logger logger = LoggerFactory.getLogger(AsmStorageServiceImpl.class);

  /**
   * Name-to-storage registry; every read and write of it holds its own monitor. An entry leaves
   * only through destroy.
   */
  private final Map<String, AsmDataStorage> caches = new HashMap<String, AsmDataStorage>();

  /**
   * Fixed by the constructor and never changed afterwards; every new cache comes from it.
   */
  private AsmDataStorageProvider provider = null;

  public AsmStorageServiceImpl() {
    // Known names map to built-in providers. Any other value is taken as a fully qualified class
    // name, which must have an accessible no-argument constructor and implement
    // AsmDataStorageProvider.
    String cacheType = System.getProperty("de.zalronix.assembler.cache", "simple");
    logger.info("Loading Memory Service with CacheType: " + cacheType);
    if (cacheType.equals("simple")) {
      provider = new AsmDataStorageSimpleCacheProvider();
    } else if (cacheType.equals("cxinfinispan")) {
      provider = new AsmDataStorageCXInfinispanProvider();
    } else if (cacheType.equals("infinispan")) {
      provider = new AsmDataStorageInfinispanProvider();
    } else if (cacheType.equals("ehcache")) {
      provider = new AsmDataStorageEHCacheProvider();
    } else {
      try {
        provider = (AsmDataStorageProvider) Class.forName(cacheType).newInstance();
      } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
        logger.error("Not able to load Memoryservice with cache type: " + cacheType, e);
        // Ends the JVM with status 1 when the class cannot be loaded or instantiated.
        System.exit(1);
      }
    }
  }

  @Override
  public void set(String cache, String key, Serializable value) throws AsmStorageException {
    AsmDataStorage mem = getCache(cache);
    mem.set(key, value);
  }

  /**
   * Lazily creates the cache. assureCache takes the same monitor again, which Java's reentrant
   * locks allow, so check-and-create stays atomic with the lookup.
   */
  private AsmDataStorage getCache(String cache) {
    AsmDataStorage mem;
    synchronized (caches) {
      assureCache(cache);
      mem = caches.get(cache);
    }
    return mem;
  }

  @Override
  public Serializable get(String cache, String key) throws AsmStorageException {
    AsmDataStorage mem = getCache(cache);
    return mem.get(key);
  }

  @Override
  public Set<String> keySet(String cache) throws AsmStorageException {
    AsmDataStorage mem = getCache(cache);
    // Copies into a fresh set so callers get a snapshot, not a view tied to the storage; the
    // simple backend would otherwise hand out its live key view.
    final HashSet<String> res = new HashSet<String>();
    res.addAll(mem.keySet());
    return res;
  }

  @Override
  public Collection<Serializable> values(String cache) throws AsmStorageException {
    AsmDataStorage mem = getCache(cache);
    // Returned as the backend gives it, without a copy.
    return mem.values();
  }

  @Override
  public Object remove(String cache, Object o) throws AsmStorageException {
    AsmDataStorage mem = getCache(cache);
    return mem.remove(o);
  }

  @Override
  public int size(String cache) throws AsmStorageException {
    AsmDataStorage mem = getCache(cache);
    return mem.size();
  }

  @Override
  public boolean isEmpty(String cache) throws AsmStorageException {
    AsmDataStorage mem = getCache(cache);
    return mem.isEmpty();
  }

  @Override
  public boolean containsKey(String cache, Object key) throws AsmStorageException {
    AsmDataStorage mem = getCache(cache);
    return mem.containsKey(key);
  }

  @Override
  public boolean containsValue(String cache, Object value) throws AsmStorageException {
    AsmDataStorage mem = getCache(cache);
    return mem.containsValue(value);
  }

  @Override
  public void clear(String cache) throws AsmStorageException {
    AsmDataStorage mem = getCache(cache);
    mem.clear();
  }

  /**
   * Unlike the other operations, this does not create a missing cache; an unknown name is a no-op.
   */
  @Override
  public void destroy(String cache) throws AsmStorageException {
    synchronized (caches){
      AsmDataStorage mem = caches.get(cache);
      if(mem != null){
        // The storage is torn down before its entry is dropped. A later call with the same name
        // creates a fresh storage through the provider.
        mem.destroy();
        caches.remove(cache);
      }
    }
  }

  @Override
  public boolean isDestroyed(String cache) {
    // A name never created also counts as destroyed.
    synchronized (caches) {
      return caches.get(cache) == null;
    }
  }

  @Override
  public long getNextUniqueIdentifier(String cache) throws AsmStorageException {
    AsmDataStorage mem = getCache(cache);
    return mem.getNextUniqueIdentifier();
  }

  @Override
  public void assureCache(String cache) {
    // Holding the lock across containsKey and put means two threads racing on a new name create
    // only one storage.
    synchronized (caches) {
      if (caches.containsKey(cache)) {
        return;
      }
      caches.put(cache, createCache(cache));
    }

  }

  private AsmDataStorage createCache(final String cache) {
    logger.info("Creating Cache " + cache);
    // The built-in providers return the existing backend cache of that name if one exists, so
    // names reused after destroy or across instances can meet earlier data.
    return provider.getStorage(cache);
  }

  @Override
  public boolean hasCache(String cache) {
    // Unlike getCache it never creates the cache.
    synchronized (caches) {
      return caches.containsKey(cache);
    }
  }

  public boolean isAvailable() {
    // Always true; no check against the backend is made.
    return true;
  }

  @Override
  public boolean replace(String cache, String key, Serializable oldvalue, Serializable newvalue) {
    final AsmDataStorage mem = getCache(cache);
    return mem.replace(key, oldvalue, newvalue);
  }

}
