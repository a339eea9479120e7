package de.zalronix.assembler.api.jobs;

import de.zalronix.assembler.api.queue.AsmQueueException;

/**
 * Pushes an assembler job into the assembler job queue.
 *
 */
public interface AsmJobPush {

    /**
     * Adds the job to the assembler job queue; failures surface as AsmQueueException.
     */
    public void push(AssemblerJob job) throws AsmQueueException;
}
