package de.zalronix.assembler.api.storage;

import java.io.Serializable;
import java.util.Collection;
import java.util.Set;

/**
 * All operations to keep or modify data in a storage.
 * 
 */
public interface AsmDataStorage {

    /**
     * Associates the specified value with the specified key in this map
     * (optional operation). If the map previously contained a mapping for
     * the key, the old value is replaced by the specified value. (A map
     * <tt>m</tt> is said to contain a mapping for a key <tt>k</tt> if and only
     * if {@link #containsKey(Object) m.containsKey(k)} would return
     * <tt>true</tt>.))
     *
     * @param key The key of the entry.
     * @param value The corresponding value.
     * @throws de.zalronix.assembler.api.storage.AsmStorageException if something is wrong with the storage.
     */
    abstract public void set(String key, Serializable value) throws AsmStorageException;

    /**
     * Returns the value to which the specified key is mapped, or {@code null}
     * if this map contains no mapping for the key.
     *
     * @param key The key for which the value shall be returned.
     * @return The corresponding value or null if there is none.
     * @throws de.zalronix.assembler.api.storage.AsmStorageException if something is wrong with the storage.
     */
    abstract public Serializable get(String key) throws AsmStorageException;

    /**
     * Returns a set of all keys.
     *
     * @return A set with all keys as Strings.
     * @throws de.zalronix.assembler.api.storage.AsmStorageException
     */
    abstract public Set<String> keySet() throws AsmStorageException;

    /**
     * Returns all values from the storage.
     *
     * @return A collection with all values.
     * @throws de.zalronix.assembler.api.storage.AsmStorageException
     */
    abstract public Collection<Serializable> values() throws AsmStorageException;

    /**
     * Removes the mapping for a key from this map if it is present
     * (optional operation).
     *
     * @param key The key to be removed.
     * @return The former value of the key or null.
     * @throws de.zalronix.assembler.api.storage.AsmStorageException
     */
    abstract public Object remove(Object key) throws AsmStorageException;

    /**
     * Returns the number of key-value mappings in this map.
     *
     * @return The number of all currently stored key-value mappings.
     * @throws de.zalronix.assembler.api.storage.AsmStorageException
     */
    abstract public int size() throws AsmStorageException;

    /**
     * Returns {@code true} if this map contains no key-value mappings.
     *
     * @return {@code true} if this map contains no key-value mappings
     * @throws de.zalronix.assembler.api.storage.AsmStorageException
     */
    abstract public boolean isEmpty() throws AsmStorageException;

    /**
     * Returns {@code true} if this map contains a mapping for the specified
     * key.  More formally, returns {@code true} if and only if
     * this map contains a mapping for a key {@code k} such that
     * {@code (key==null ? k==null : key.equals(k))}.  (There can be
     * at most one such mapping.)
     *
     * @param key key whose presence in this map is to be tested
     * @return {@code true} if this map contains a mapping for the specified key
     * @throws ClassCastException If the key is of an incorrect type.
     * @throws NullPointerException If the key is null and this storage does not accept null keys.
     * @throws de.zalronix.assembler.api.storage.AsmStorageException In case something is wrong
     *
     */
    abstract public boolean containsKey(Object key) throws AsmStorageException;

    /**
     * Returns {@code true} if this map maps one or more keys to the
     * specified value.  More formally, returns {@code true} if and only if
     * this map contains at least one mapping to a value {@code v} such that
     * {@code (value==null ? v==null : value.equals(v))}.  This operation
     * will probably require time linear in the map size for most
     * implementations of the {@code Map} interface.
     *
     * @param value The value whose presence in this map is to be tested
     * @return {@code true} if this map maps one or more keys to the specified value
     * @throws ClassCastException If the value is of an incorrect type.
     * @throws NullPointerException If the value is null and this storage does not accept null values.
     * @throws de.zalronix.assembler.api.storage.AsmStorageException In case something is wrong.
     */
    abstract public boolean containsValue(Object value) throws AsmStorageException;

    /**
     * Removes all of the mappings from this map (optional operation).
     * The map will be empty after this call returns.
     *
     * @throws UnsupportedOperationException if the {@code clear} operation
     * is not supported by this map
     * @throws de.zalronix.assembler.api.storage.AsmStorageException in case something is wrong with the storage.
     */
    abstract public void clear() throws AsmStorageException;

    /**
     * Removes all entries from this storage and will lock down further operations.
     * @throws AsmStorageException If something is wrong with the storage.
     */
    abstract public void destroy() throws AsmStorageException;

    /**
     * Returns if this storage has been destroyed.
     * @return true If the storage has been destroyed.
     */
    abstract public boolean isDestroyed();

    /**
     * Get the next available identifier
     * @return The next unique identifier.
     * @throws AsmStorageException if there is no unique identifier available.
     */
    abstract public long getNextUniqueIdentifier() throws AsmStorageException;

    /**
     * Replace the value of a key, but only when its current value equals the old value.
     *
     * @param key The key of the entry.
     * @param oldvalue The value expected to be stored now.
     * @param newvalue The value to store instead.
     * @return true if the value was replaced.
     */
    abstract public boolean replace(String key, Serializable oldvalue, Serializable newvalue);
}
