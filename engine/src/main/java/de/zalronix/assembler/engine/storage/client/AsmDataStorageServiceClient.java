package de.zalronix.assembler.engine.storage.client;

import de.zalronix.assembler.api.storage.AsmDataStorage;
import de.zalronix.assembler.api.storage.AsmDataStorageProvider;
import de.zalronix.assembler.api.storage.AsmStorageService;
import de.zalronix.contex.service.ContexServiceLocator;

/**
 * Main gateway class for storage definition.
 */
public class AsmDataStorageServiceClient implements AsmDataStorageProvider {

    private final AsmStorageService service;

    public AsmDataStorageServiceClient() {
        this.service = (AsmStorageService) ContexServiceLocator.getInstance().getService(AsmStorageService.class);
    }

    /**
     * Get a new instance of a storage with a definite name. If not exists the
     * storage will be created.
     *
     * @param storageName the name of the storage definition
     * @return a client storage instance
     */
    @Override
    public synchronized AsmDataStorage getStorage(String storageName) {
        // Creates the cache on the service if it is missing, so this never fails for an unknown
        // name.
        service.assureCache(storageName);
        return new AsmDataStorageClient(service, storageName);
    }

    @Override
    public AsmDataStorage createStorageOrFail(String storageName) {
        // Existence test and creation are separate service calls, made under the service's lock so
        // that of two callers in this process only one passes this check.
        synchronized (service) {
            if (service.hasCache(storageName)) {
                return null;
            }
            return getStorage(storageName);
        }
    }
}
