package de.zalronix.assembler.engine.storage;

import de.zalronix.assembler.api.storage.AsmDataStorage;
import de.zalronix.assembler.api.storage.AsmDataStorageAccess;
import de.zalronix.assembler.api.storage.AsmDataStorageProvider;

/**
 * Bean for data storage access.
 *
 */
public class AsmDataStorageBean {

    private AsmDataStorageProvider provider;

    public AsmDataStorageBean(AsmDataStorageProvider provider) {
        this.provider = provider;
    }

    /**
     * Get a named storage. If a storage with that name already exists, it is
     * returned. Otherwise a new storage is created and returned.
     *
     * @param storageName the name of the storage
     * @return the storage
     */
    public AsmDataStorageAccess getStorage(String storageName) {
        // The provider decides whether the storage is reused or created; this bean only wraps the
        // result.
        AsmDataStorage store = provider.getStorage(storageName);
        return new AsmDataStorageAccess(store);
    }

    /**
     * Unlike getStorage, this returns null instead of an access wrapper when the provider reports
     * the storage as already existing, so callers must check for null.
     */
    public AsmDataStorageAccess createStorageOrFail(String storageName) {
        AsmDataStorage store = provider.createStorageOrFail(storageName);
        if (store == null) {
            return null;
        }
        return new AsmDataStorageAccess(store);
    }
}
