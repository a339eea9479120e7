package de.zalronix.assembler.api;

/**
 * Thrown by an assembler if there was a problem processing an assembler job.
 *
 */
public class AssemblerException extends Exception {

    /**
     * The message is taken from the cause, as Throwable(Throwable) does.
     */
    public AssemblerException(Throwable cause) {
        super(cause);
    }
}
