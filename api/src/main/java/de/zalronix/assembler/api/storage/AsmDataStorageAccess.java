/*
 * Wraps an AsmDataStorage so values are encrypted on the way in and decrypted on the way out. Any
 * key that starts with "asmuncrypted_" is passed through unchanged. Every other key holds the
 * byte[] produced by SecureStorage.encrypt. get and set turn every failure into an unchecked
 * AsmStorageError. values decrypts all entries, and containsValue relies on that. The remaining
 * operations delegate directly to the storage.
 */
package de.zalronix.assembler.api.storage;

import de.zalronix.assembler.api.FineDataAccess;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

/**
 * Defines methods in order to work with a given AsmDataStorage implementation.
 *
 */
public class AsmDataStorageAccess extends FineDataAccess {

    private final AsmDataStorage storage;

    public AsmDataStorageAccess(AsmDataStorage storage) {
        this.storage = storage;
    }

    @Override
    public Serializable get(String key) {
        try {
            // A null key fails here with NullPointerException, which the catch below turns into an
            // AsmStorageError.
            if (key.startsWith("asmuncrypted_")) {
                return storage.get(key);
            } else {
                // A missing key yields null, and decrypt returns null for it. A raw value under a
                // key without the prefix fails the byte[] cast.
                return SecureStorage.decrypt((byte[]) storage.get(key));
            }
        } catch (Exception ex) {
            // get is declared by FineDataAccess without checked exceptions, so storage and
            // decryption failures surface as an Error.
            throw new AsmStorageError("Security of storage is somehow corrupted!", ex);
        }
    }

    public void set(String key, Serializable value) {
        try {
            // Passing a null value deletes the key. For example, set("k", null) removes "k" rather
            // than storing null.
            if (value == null) {
                storage.remove(key);
            } else {
                // On a destroyed storage, non-null writes are silently dropped, while the removal
                // above still runs.
                if (!storage.isDestroyed()) {
                    if (key.startsWith("asmuncrypted_")) {
                        storage.set(key, value);
                    } else {
                        storage.set(key, SecureStorage.encrypt(value));
                    }
                }
            }
        } catch (Exception ex) {
            throw new AsmStorageError("Security of storage is somehow corrupted!", ex);
        }
    }

    /**
     * Unprotected key set.
     *
     * @return
     * @throws AsmStorageException
     */
    public Set<String> keySet() throws AsmStorageException {
        return storage.keySet();
    }

    public Collection<Serializable> values() throws AsmStorageException {
        Collection<Serializable> result = new ArrayList<>();
        // Decodes each entry by the same prefix rule as get. A single undecodable value aborts the
        // whole call.
        for (String key : storage.keySet()) {
            Serializable value = storage.get(key);
            try {
                if (key.startsWith("asmuncrypted_")) {
                    result.add(value);
                } else {
                    result.add(SecureStorage.decrypt((byte[]) value));
                }
            } catch (Exception ex) {
                throw new AsmStorageException("Something is corrupted in storage!", ex);
            }
        }
        return result;
    }

    /**
     * Unprotected remove.
     *
     * @param key
     * @return
     * @throws AsmStorageException
     */
    public Object remove(Object key) throws AsmStorageException {
        return storage.remove(key);
    }

    /**
     * Unprotected size.
     *
     * @return
     * @throws AsmStorageException
     */
    public int size() throws AsmStorageException {
        return storage.size();
    }

    /**
     * Unprotected isEmpty.
     *
     * @return
     * @throws AsmStorageException
     */
    public boolean isEmpty() throws AsmStorageException {
        return storage.isEmpty();
    }

    /**
     * Unprotected containsKey.
     *
     * @param key
     * @return
     * @throws AsmStorageException
     */
    public boolean containsKey(Object key) throws AsmStorageException {
        return storage.containsKey(key);
    }

    public boolean containsValue(Object value) throws AsmStorageException {
        // Compares decrypted values, because the stored ciphertext never equals the plain object.
        // This decrypts every entry.
        for (Serializable ser : values()) {
            if (ser.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unprotected clear.
     *
     * @throws AsmStorageException
     */
    public void clear() throws AsmStorageException {
        storage.clear();
    }

    /**
     * Removes the storages contents permanently. This storage will be permanently unuseable from now on.
     * @throws AsmStorageException 
     */
    public void destroy() throws AsmStorageException {
        storage.destroy();
    }
    
    /**
     * AsmWorkplace.push takes its job IDs from here.
     */
    public long getNextUniqueIdentifier() throws AsmStorageException {
        return storage.getNextUniqueIdentifier();
    }
}
