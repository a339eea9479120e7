package de.zalronix.assembler.api.storage;

import java.io.Serializable;
import java.util.Collection;
import java.util.Set;

/**
 * Represents a simple storage facility an assembler might make use of.
 *
 */
public interface AsmStorageService {

    /**
     * Associates the specified value with the specified key in this map
     * (optional operation). If the map previously contained a mapping for
     * the key, the old value is replaced by the specified value. (A map
     * <tt>m</tt> is said to contain a mapping for a key <tt>k</tt> if and only
     * if {@link #containsKey(Object) m.containsKey(k)} would return
     * <tt>true</tt>.))
     *
     * @param storageName The name of the storage to be used.
     * @param key The key of the entry.
     * @param value The corresponding value.
     * @throws de.zalronix.assembler.api.storage.AsmStorageException if something is wrong with the storage.
     */
    abstract public void set(String storageName, String key, Serializable value) throws AsmStorageException;

    /**
     * Returns the value to which the specified key is mapped, or {@code null}
     * if this map contains no mapping for the key.
     *
     * @param storageName The name of the storage to be used.
     * @param key The key for which the value shall be returned.
     * @return The corresponding value or null if there is none.
     * @throws de.zalronix.assembler.api.storage.AsmStorageException if something is wrong with the storage.
     */
    abstract public Serializable get(String storageName, String key) throws AsmStorageException;

    /**
     * Returns a set of all keys.
     *
     * @param storageName The name of the storage to be used.
     * @return A set with all keys as Strings.
     * @throws de.zalronix.assembler.api.storage.AsmStorageException
     */
    abstract public Set<String> keySet(String storageName) throws AsmStorageException;

    /**
     * Returns all values from the storage.
     *
     * @param storageName The name of the storage to be used.
     * @return A collection with all values.
     * @throws de.zalronix.assembler.api.storage.AsmStorageException
     */
    abstract public Collection<Serializable> values(String storageName) throws AsmStorageException;

    /**
     * Removes the mapping for a key from this map if it is present
     * (optional operation).
     *
     * @param storageName The name of the storage to be used.
     * @param key The key to be removed.
     * @return The former value of the key or null.
     * @throws de.zalronix.assembler.api.storage.AsmStorageException
     */
    abstract public Object remove(String storageName, Object key) throws AsmStorageException;

    /**
     * Returns the number of key-value mappings in this map.
     *
     * @param storageName The name of the storage to be used.
     * @return The number of all currently stored key-value mappings.
     * @throws de.zalronix.assembler.api.storage.AsmStorageException
     */
    abstract public int size(String storageName) throws AsmStorageException;

    /**
     * Returns {@code true} if this map contains no key-value mappings.
     *
     * @param storageName The name of the storage to be used.
     * @return {@code true} if this map contains no key-value mappings
     * @throws de.zalronix.assembler.api.storage.AsmStorageException
     */
    abstract public boolean isEmpty(String storageName) throws AsmStorageException;

    /**
     * Returns {@code true} if this map contains a mapping for the specified
     * key.  More formally, returns {@code true} if and only if
     * this map contains a mapping for a key {@code k} such that
     * {@code (key==null ? k==null : key.equals(k))}.  (There can be
     * at most one such mapping.)
     *
     * @param storageName The name of the storage to be used.
     * @param key key whose presence in this map is to be tested
     * @return {@code true} if this map contains a mapping for the specified key
     * @throws ClassCastException If the key is of an incorrect type.
     * @throws NullPointerException If the key is null and this storage does not accept null keys.
     * @throws de.zalronix.assembler.api.storage.AsmStorageException In case something is wrong
     *
     */
    abstract public boolean containsKey(String storageName, Object key) throws AsmStorageException;

    /**
     * Returns {@code true} if this map maps one or more keys to the
     * specified value.  More formally, returns {@code true} if and only if
     * this map contains at least one mapping to a value {@code v} such that
     * {@code (value==null ? v==null : value.equals(v))}.  This operation
     * will probably require time linear in the map size for most
     * implementations of the {@code Map} interface.
     *
     * @param storageName The name of the storage to be used.
     * @param value The value whose presence in this map is to be tested
     * @return {@code true} if this map maps one or more keys to the specified value
     * @throws ClassCastException If the value is of an incorrect type.
     * @throws NullPointerException If the value is null and this storage does not accept null values.
     * @throws de.zalronix.assembler.api.storage.AsmStorageException In case something is wrong.
     */
    abstract public boolean containsValue(String storageName, Object value) throws AsmStorageException;

    /**
     * Removes all of the mappings from this map (optional operation).
     * The map will be empty after this call returns.
     *
     * @param storageName The name of the storage to be used.
     * @throws UnsupportedOperationException if the {@code clear} operation
     * is not supported by this map
     * @throws de.zalronix.assembler.api.storage.AsmStorageException in case something is wrong with the storage.
     */
    abstract public void clear(String storageName) throws AsmStorageException;

    /**
     * Removes all values from this storage and lock it down for further changes.
     *
     * @param storageName The name of the storage to be used.
     * @throws AsmStorageException In case something is wrong.
     */
    abstract public void destroy(String storageName) throws AsmStorageException;

    /**
     * Return true if the storage has been destroyed.
     *
     * @param storageName The name of the storage to be used.
     * @return true if the storage has been destroyed.
     */
    abstract public boolean isDestroyed(String storageName);

    /**
     * Get an available unique identifier.
     *
     * @param storageName The name of the storage to be used.
     * @return The next unique identifier available from this storage.
     */
    abstract public long getNextUniqueIdentifier(String storageName) throws AsmStorageException;

    /**
     * This takes a cache name, where the other methods take a storage name.
     */
    abstract public void assureCache(String cacheName);

    /**
     * AsmWorker calls this with a made-up name only to check that a bound service answers. The
     * result is ignored there.
     */
    abstract public boolean hasCache(String cacheName);

    abstract public boolean isAvailable();

    /**
     * Replace the value of a key, but only when its current value equals the old value.
     *
     * @param storageName The name of the storage to be used.
     * @param key The key of the entry.
     * @param oldvalue The value expected to be stored now.
     * @param newvalue The value to store instead.
     * @return true if the value was replaced.
     */
    abstract public boolean replace(String storageName, String key, Serializable oldvalue, Serializable newvalue);
}
