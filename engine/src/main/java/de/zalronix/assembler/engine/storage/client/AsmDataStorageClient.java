package de.zalronix.assembler.engine.storage.client;

import de.zalronix.assembler.api.storage.AsmDataStorage;
import de.zalronix.assembler.api.storage.AsmStorageException;
import de.zalronix.assembler.api.storage.AsmStorageService;

import java.io.Serializable;
import java.util.Collection;
import java.util.Set;

/**
 * Simplelistic storage implementation to enable communication with the service.
 *
 */
class AsmDataStorageClient implements AsmDataStorage {

    /**
     * Every operation is forwarded to the service with this storage name; the client holds no data
     * itself.
     */
    private final AsmStorageService service;
    private final String storageName;

    public AsmDataStorageClient(AsmStorageService service, String storageName) {
        this.service = service;
        this.storageName = storageName;
    }

    /**
     * Put an object to the cache.
     *
     * @param key the cache key
     * @param value the value
     */
    @Override
    public void set(String key, Serializable value) throws AsmStorageException {
        service.set(storageName, key, value);
    }

    /**
     * Get an object from the cache.
     *
     * @param key the cache key
     * @return the object (or null if not exists)
     */
    @Override
    public Serializable get(String key) throws AsmStorageException {
        return service.get(storageName, key);
    }

    /**
     * @return See: {@link java.util.Map#keySet()}
     * @throws AsmStorageException
     */
    @Override
    public Set<String> keySet() throws AsmStorageException {
        return service.keySet(storageName);
    }

    /**
     * @return See: {@link java.util.Map#values()}
     * @throws AsmStorageException
     */
    @Override
    public Collection<Serializable> values() throws AsmStorageException {
        return service.values(storageName);
    }

    /**
     * @return See: {@link java.util.Map#remove(java.lang.Object) }
     * @throws AsmStorageException
     */
    @Override
    public Object remove(Object key) throws AsmStorageException {
        // The key is passed as Object, unlike set and get which take a String.
        return service.remove(storageName, key);
    }

    /**
     * @return See: {@link java.util.Map#size()}
     * @throws AsmStorageException
     */
    @Override
    public int size() throws AsmStorageException {
        return service.size(storageName);
    }

    /**
     * @return See: {@link java.util.Map#isEmpty()}
     * @throws AsmStorageException
     */
    @Override
    public boolean isEmpty() throws AsmStorageException {
        return service.isEmpty(storageName);
    }

    /**
     * @return See: {@link java.util.Map#containsKey(java.lang.Object)}
     * @throws AsmStorageException
     */
    @Override
    public boolean containsKey(Object key) throws AsmStorageException {
        return service.containsKey(storageName, key);
    }

    /**
     * @return See: {@link java.util.Map#containsValue(java.lang.Object)}
     * @throws AsmStorageException
     */
    @Override
    public boolean containsValue(Object value) throws AsmStorageException {
        return service.containsValue(storageName, value);
    }

    /**
     * See: {@link java.util.Map#clear()}
     *
     * @throws AsmStorageException
     */
    @Override
    public void clear() throws AsmStorageException {
        service.clear(storageName);
    }

    /**
     * Remove the storage completely.
     *
     * @throws AsmStorageException
     */
    @Override
    public void destroy() throws AsmStorageException {
        service.destroy(storageName);
    }

    /**
     * The synchronization here only serializes callers of this client instance; uniqueness across
     * instances depends on the service.
     */
    @Override
    public synchronized long getNextUniqueIdentifier() throws AsmStorageException {
        // Identifiers come from the service per storage name, so separate clients for the same
        // name draw from the same sequence.
        return service.getNextUniqueIdentifier(storageName);
    }

    /**
     * @return <code>true</code> if the storage is destroyed (which means it is
     * no longer useable)
     */
    public boolean isDestroyed() {
        // Once destroyed, further operations on this name go to a storage the service reports as
        // unusable; check this before relying on the client.
        return service.isDestroyed(storageName);
    }

    /**
     * Replace a value but only when the current value matches the old value.
     *
     * @param key
     * @param oldvalue
     * @param newvalue
     * @return <code>true</code> when successfully replaced
     */
    @Override
    public boolean replace(String key, Serializable oldvalue, Serializable newvalue) {
        // Compare-and-set done by the service in one call, unlike a get followed by set, which
        // lets another writer slip in between.
        return service.replace(storageName, key, oldvalue, newvalue);
    }
}
