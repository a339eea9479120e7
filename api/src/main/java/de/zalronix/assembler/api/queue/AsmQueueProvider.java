package de.zalronix.assembler.api.queue;

/**
 * Provides a job queue to the assembler.
 */
public interface AsmQueueProvider {

    /**
     * Get the assemblers queue.
     *
     * @return The queue used by the assembler system.
     */
    public AsmJobQueue getQueue();
}
