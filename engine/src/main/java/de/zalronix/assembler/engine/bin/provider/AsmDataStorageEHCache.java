/*
 * Adapts one Ehcache Cache to the storage interface, wrapping each key and value in an Element.
 * Bulk reads and checks walk the key list and fetch each element in turn. A reserved key in the
 * same cache holds the counter for unique identifiers, so it also appears in keys, values and
 * size. Once destroy has run, the cache reference is null.
 */
package de.zalronix.assembler.engine.bin.provider;

import de.zalronix.assembler.api.storage.AsmDataStorage;
import de.zalronix.assembler.api.storage.AsmStorageException;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

class AsmDataStorageEHCache implements AsmDataStorage {

  /**
   * Not final because destroy clears it.
   */
  private Cache cache;

  public AsmDataStorageEHCache(Cache storage) {
    cache = storage;
  }

  @Override
  public void set(String key, Serializable value) {
    Element el = new Element(key, value);
    cache.put(el);
  }

  @Override
  public Serializable get(String key) {
    // A null Element means the key is absent; otherwise the stored object is cast back to
    // Serializable.
    Element element = cache.get(key);
    if (element == null)
      return null;
    return (Serializable) element.getObjectValue();
  }

  @Override
  public Set<String> keySet() {
    Set<String> set = new HashSet<String>();
    for (Object obj : cache.getKeys()) {
      // Every key is cast to String, so a non-String key makes this throw ClassCastException.
      set.add((String) obj);
    }
    return set;
  }

  @Override
  public Collection<Serializable> values() {
    // Gathered into a set, so equal values under different keys appear once: two keys both holding
    // "x" give a one-element result.
    Set<Serializable> set = new HashSet<Serializable>();
    for (Object key : cache.getKeys()) {
      Element element = cache.get(key);
      // A key listed by getKeys can lose its element before the fetch; such keys are skipped.
      if (element != null) {
        set.add((Serializable) element.getObjectValue());
      }
    }
    return set;
  }

  @Override
  public Object remove(Object o) {
    return cache.remove(o);
  }

  @Override
  public int size() {
    return cache.getSize();
  }

  @Override
  public boolean isEmpty() {
    // Size is never negative, so this is true exactly at zero.
    return cache.getSize() <= 0;
  }

  @Override
  public boolean containsKey(Object key) {
    // A linear scan of the key list rather than a direct lookup.
    List keys = cache.getKeys();
    if (keys != null) {
      return keys.contains(key);
    }
    return false;
  }

  @Override
  public boolean containsValue(Object value) {
    for (Object key : cache.getKeys()) {
      Element element = cache.get(key);
      if (element == null)
        continue;
      Object stored = element.getObjectValue();
      // Null stored values never match, so searching for null always gives false.
      if (stored != null && stored.equals(value)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void clear() {
    // Removes keys one at a time; entries added during the loop can survive.
    for (Object key : cache.getKeys()) {
      cache.remove(key);
    }
  }

  @Override
  public void destroy() throws AsmStorageException {
    // Removes (and so disposes) the cache from its manager, so the name can be created anew.
    // Failures are only printed; the reference is dropped either way, after which any call throws
    // NullPointerException.
    try {
      cache.getCacheManager().removeCache(cache.getName());
    } catch (Throwable t) {
      t.printStackTrace();
    }
    cache = null;
  }

  @Override
  public synchronized long getNextUniqueIdentifier() throws AsmStorageException {

    Long newvalue = 0l;

    Long l = null;
    // retry until the counter is swapped from the read value to its successor
    do {

      // The counter lives in the cache itself under a reserved key, read fresh on each pass.
      Element element = cache.get("asmuncrypted_uniqueidentifier_");

      if (element == null) {
        l = null;
      } else {
        l = (Long) element.getObjectValue();
      }

      if (l == null) {
        l = 0l;
        // On first use the counter is seeded at 0 unless another writer got there first; the
        // replace below then succeeds only if it is still 0, so the first call returns 1.
        cache.putIfAbsent(new Element("asmuncrypted_uniqueidentifier_", 0l));
        newvalue = 1l;
      } else {
        // Example: a stored 41 makes the replace swap 41 for 42 and return 42; if another writer
        // moved it meanwhile, the loop reads again.
        newvalue = l + 1l;
      }

    } while (!cache.replace(new Element("asmuncrypted_uniqueidentifier_", l), new Element("asmuncrypted_uniqueidentifier_", newvalue)));

    return newvalue;
  }

  public boolean isDestroyed() {
    return cache == null;
  }

  @Override
  public boolean replace(String key, Serializable oldvalue, Serializable newvalue) {
    // Succeeds only when the current value equals oldvalue, as Ehcache's conditional replace
    // compares values.
    return cache.replace(new Element(key, oldvalue), new Element(key, newvalue));
  }
}
