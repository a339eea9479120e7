package de.zalronix.assembler.api.storage;

/**
 * An AsmDataStorageProvider represents a service that is constructed by the implementation of the storage service.
 *
 */
public interface AsmDataStorageProvider {

    /**
     * Return the referenced AsmDataStorage.
     *
     * @param name The name of the requested AsmDataStorage. Must not be null.
     * @return The AsmDataStorage found. May return null in case there is no storage with this name.
     */
    public AsmDataStorage getStorage(String name);

    /**
     * Create a storage under the given name.
     *
     * @param name The storage name.
     * @return The created storage. May not be null.
     */
    public AsmDataStorage createStorageOrFail(String name);
}
