/*
 * Adapts an Infinispan Cache to the storage interface, mostly by direct delegation. Bulk reads
 * copy into new sets. A reserved key holds the counter for unique identifiers and is advanced with
 * compare-and-swap. destroy empties the cache, removes it from its manager by the stored name and
 * nulls the reference.
 */
package de.zalronix.assembler.engine.bin.provider;

import de.zalronix.assembler.api.storage.AsmDataStorage;
import de.zalronix.assembler.api.storage.AsmStorageException;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.infinispan.Cache;

class AsmDataStorageInfinispan implements AsmDataStorage {

  private Cache<Object, Object> cache;
  /**
   * Kept because destroy removes the cache from its manager by this name.
   */
  private final String storageName;

  public AsmDataStorageInfinispan(String storageName, Cache<Object, Object> cache) {
    this.cache = cache;
    this.storageName = storageName;
  }

  @Override
  public void set(String key, Serializable value) {
    cache.put(key, value);
  }

  @Override
  public Serializable get(String key) {
    // A missing key gives null.
    return (Serializable) cache.get(key);
  }

  @Override
  public Set<String> keySet() {
    Set<String> set = new HashSet<String>();
    // Each key is cast to String, so a non-String key throws ClassCastException.
    for (Object obj : cache.keySet()) {
      set.add((String) obj);
    }
    return set;
  }

  @Override
  public Collection<Serializable> values() {
    // Collected into a HashSet, so equal values stored under several keys appear once.
    Set<Serializable> set = new HashSet<Serializable>();
    for (Object obj : cache.values()) {
      set.add((Serializable) obj);
    }
    return set;
  }

  @Override
  public Object remove(Object o) {
    return cache.remove(o);
  }

  @Override
  public int size() {
    return cache.size();
  }

  @Override
  public boolean isEmpty() {
    return cache.isEmpty();
  }

  @Override
  public boolean containsKey(Object key) {
    return cache.containsKey(key);
  }

  @Override
  public boolean containsValue(Object value) {
    return cache.containsValue(value);
  }

  @Override
  public void clear() {
    cache.clear();
  }

  @Override
  public void destroy() throws AsmStorageException {
    try {
      // Empties the cache on every node (removeCache alone stops it on this node only), then removes
      // it from its manager by name; errors are only printed and the reference is dropped regardless.
      cache.clear();
      cache.getCacheManager().removeCache(storageName);
    } catch (Throwable t) {
      t.printStackTrace();
    }
    cache = null;
  }

  /**
   * The lock covers only this instance; across threads or nodes, the conditional replace below is
   * what prevents two callers from getting the same number.
   */
  @Override
  public synchronized long getNextUniqueIdentifier() throws AsmStorageException {

    Long newvalue = 0l;

    Long l = null;
    // retry until the counter is swapped from the read value to its successor
    do {
      l = (Long) cache.get("asmuncrypted_uniqueidentifier_");

      // First use seeds 0 if absent, then swaps 0 for 1. A stored 7 is swapped for 8 and 8
      // returned; a failed swap rereads and retries.
      if (l == null) {
        l = 0l;
        cache.putIfAbsent("asmuncrypted_uniqueidentifier_", 0l);
        newvalue = 1l;
      } else {
        newvalue = l + 1l;
      }

    } while (!cache.replace("asmuncrypted_uniqueidentifier_", l, newvalue));

    return newvalue;
  }

  public boolean isDestroyed() {
    return cache == null;
  }

  @Override
  public boolean replace(String key, Serializable oldvalue, Serializable newvalue) {
    // Map-style conditional replace: true only if the key currently maps to a value equal to
    // oldvalue.
    return cache.replace(key, oldvalue, newvalue);
  }
}
