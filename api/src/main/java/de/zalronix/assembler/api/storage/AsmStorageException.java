/*
 * Checked exception for storage failures. AsmDataStorage methods declare it, and
 * AsmDataStorageAccess.values throws it when an entry cannot be decoded. AsmWorkplace.push catches
 * it and rethrows it as an AsmQueueException.
 */
package de.zalronix.assembler.api.storage;

/**
 * An AsmStorageException is the parent exception for all exceptional storage situations.
 * 
 */
public class AsmStorageException extends Exception {

    public AsmStorageException() {
    }

    public AsmStorageException(String message) {
        super(message);
    }

    public AsmStorageException(String message, Throwable cause) {
        super(message, cause);
    }

    public AsmStorageException(Throwable cause) {
        super(cause);
    }

    public AsmStorageException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
    
}
