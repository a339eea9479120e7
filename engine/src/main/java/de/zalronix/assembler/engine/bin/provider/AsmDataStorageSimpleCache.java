/*
 * Stores one named cache in a process-local HashMap. Every operation locks on that map, so the
 * calls made through this class are serialized. Each instance also holds the provider's registry
 * and its own name; destroy clears the data and removes the instance from that registry, so the
 * provider builds a fresh one next time.
 */
package de.zalronix.assembler.engine.bin.provider;

import de.zalronix.assembler.api.storage.AsmDataStorage;
import de.zalronix.assembler.api.storage.AsmStorageException;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AsmDataStorageSimpleCache implements AsmDataStorage {

  /**
   * The data and the monitor every method locks on.
   */
  private final Map<String, Serializable> cache = new HashMap<String, Serializable>();

  /**
   * Only destroy sets it, and nothing here checks it; a destroyed instance keeps working on its
   * emptied map.
   */
  private boolean destroyed = false;

  /**
   * The provider's registry, shared by all instances from one provider; it is locked on its own
   * monitor, as the provider does.
   */
  private final Map<String, AsmDataStorageSimpleCache> map;
  private final String cacheName;

  public AsmDataStorageSimpleCache(String cacheName, final Map<String, AsmDataStorageSimpleCache> map) {
    this.map = map;
    this.cacheName = cacheName;
  }

  @Override
  public void set(String key, Serializable value) throws AsmStorageException {
    synchronized (cache) {
      cache.put(key, value);
    }
  }

  @Override
  public Serializable get(String key) throws AsmStorageException {
    synchronized (cache) {
      return cache.get(key);
    }
  }

  @Override
  public Set<String> keySet() throws AsmStorageException {
    synchronized (cache) {
      // Returns the map's live key view, released from the lock. Later changes show through, and
      // iterating while another thread writes is not guarded.
      return cache.keySet();
    }
  }

  @Override
  public Collection<Serializable> values() throws AsmStorageException {
    synchronized (cache) {
      // Also a live view, with the same exposure as keySet.
      return cache.values();
    }
  }

  @Override
  public Object remove(Object o) throws AsmStorageException {
    synchronized (cache) {
      return cache.remove(o);
    }
  }

  @Override
  public int size() throws AsmStorageException {
    synchronized (cache) {
      return cache.size();
    }
  }

  @Override
  public boolean isEmpty() throws AsmStorageException {
    synchronized (cache) {
      return cache.isEmpty();
    }
  }

  @Override
  public boolean containsKey(Object key) throws AsmStorageException {
    synchronized (cache) {
      return cache.containsKey(key);
    }
  }

  @Override
  public boolean containsValue(Object value) throws AsmStorageException {
    synchronized (cache) {
      return cache.containsValue(value);
    }
  }

  @Override
  public void clear() throws AsmStorageException {
    synchronized (cache) {
      cache.clear();
    }
  }

  @Override
  public void destroy() throws AsmStorageException {
    // The two locks are taken one after the other, never nested.
    synchronized (cache) {
      cache.clear();
    }
    synchronized (map) {
      map.remove(cacheName);
    }
    destroyed = true;
  }

  public boolean isDestroyed() {
    return destroyed;
  }

  @Override
  public long getNextUniqueIdentifier() throws AsmStorageException {
    synchronized (cache) {
      // The counter shares the map with user data under a reserved key. Absent gives 1; a stored 5
      // becomes 6 and 6 is returned.
      Long l = (Long) cache.get("asmuncrypted_uniqueidentifier_");
      if (l == null) {
        cache.put("asmuncrypted_uniqueidentifier_", 1l);
        return 1l;
      }
      cache.put("asmuncrypted_uniqueidentifier_", l + 1);
      return l + 1;
    }
  }

  @Override
  public boolean replace(String key, Serializable oldvalue, Serializable newvalue) {
    synchronized (cache) {
      // A null oldvalue matches only an absent key. Example: no entry and oldvalue null stores
      // newvalue and returns true, while a stored "a" with oldvalue "b" returns false.
      Serializable val = cache.get(key);
      if (val == null && oldvalue != null) {
        return false;
      } else if (val != null && oldvalue == null) {
        return false;
      } else if (val != null && !val.equals(oldvalue)) {
        return false;
      }
      cache.put(key, newvalue);
      return true;
    }
  }

}
