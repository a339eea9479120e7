package de.zalronix.assembler.api.queue;

/**
 * An AsmQueueException is an exception that is thrown if something happens related to the assembler queue.
 * 
 */
public class AsmQueueException extends Exception {

    /**
     * Checked exception, so every queue caller must handle or declare it, unlike AsmStorageError.
     */
    public AsmQueueException() {
    }

    public AsmQueueException(String message) {
        super(message);
    }

    public AsmQueueException(String message, Throwable cause) {
        super(message, cause);
    }

    public AsmQueueException(Throwable cause) {
        super(cause);
    }

    public AsmQueueException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
    
}
