package de.zalronix.assembler.engine.storage;

import de.zalronix.assembler.api.storage.AsmDataStorageAccess;
import de.zalronix.assembler.api.storage.AsmStorageException;
import de.zalronix.assembler.engine.AsmConnector;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper to serialize calls by using a storage service.
 *
 */
public class AsmLock {
    
    /**
     * One AsmLock per storage name, cached for the process; getLock is synchronized, so concurrent
     * first callers share one instance.
     */
    private static Map<String, AsmLock> locks = new HashMap<>();
    
    private AsmDataStorageAccess store;
    
    private AsmLock(String storage) throws AsmStorageException {
        try {
            store = AsmConnector.getConnector().getStorage(storage);
        } catch (IOException | ClassNotFoundException ex) {
            throw new AsmStorageException(ex);
        }
    }
    
    public static synchronized AsmLock getLock(String storage) throws AsmStorageException {
        if (!locks.containsKey(storage)) {
            locks.put(storage, new AsmLock(storage));
        }
        return locks.get(storage);
    }
    
    /**
     * Check and set run under this instance's lock, so of two callers in this process only one
     * sees the key absent and returns true.
     */
    public synchronized boolean createLock(String lock) throws AsmStorageException {
        if (store.containsKey(lock)) {
            return false;
        }
        store.set(lock, "locked");
        return true;
    }
    
    /**
     * Only an existing lock can be marked aborted; the key stays present, so isLocked remains true
     * until removeLock.
     */
    public boolean abortLock(String lock) throws AsmStorageException {
        if (!store.containsKey(lock)) {
            return false;
        }
        store.set(lock, "aborted");
        return true;
    }
    
    public boolean isAborted(String lock) {
        String lk = (String) store.get(lock);
        return lk != null && lk.equals("aborted");
    }
    
    public void removeLock(String lock) throws AsmStorageException {
        store.remove(lock);
    }
    
    /**
     * Any non-null value counts as locked, including "aborted".
     */
    public boolean isLocked(String lock) {
        String lk = (String) store.get(lock);
        return lk != null;
    }
    
    /**
     * Properties share the lock storage; the "_prop_" prefix keeps them apart from lock keys, so a
     * lock named "_prop_x" would collide with property "x".
     */
    public void setProperty(String property, Serializable value) {
        store.set("_prop_" + property, value);
    }
    
    public Serializable getProperty(String property) {
        return store.get("_prop_" + property);
    }
    
    public void removeProperty(String property) throws AsmStorageException {
        store.remove("_prop_" + property);
    }
}
