package de.zalronix.assembler.api.storage;

/**
 * Instances of AsmStorageError or a subclass thereof represent serious failures
 * in the storage system.
 *  Most of these errors will result
 * in the thread terminating abnormally. As usual, it is more
 * convenient for an implementation to use an unchecked exception for this
 * purpose. Finally, as per the general contract of the {@code Error} class,
 * the programmer should never directly subclass this class.
 *
 */
public class AsmStorageError extends Error {

    /**
     * Extends Error, so it is unchecked and passes through catch (Exception) blocks.
     * AsmDataStorageAccess get and set throw it.
     */
    public AsmStorageError() {
    }

    public AsmStorageError(String message) {
        super(message);
    }

    public AsmStorageError(String message, Throwable cause) {
        super(message, cause);
    }

    public AsmStorageError(Throwable cause) {
        super(cause);
    }

    public AsmStorageError(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
