package de.zalronix.assembler.api.jobs;

import de.zalronix.assembler.api.queue.AsmQueueException;

/**
 * Pulls the next pending job.
 *
 */
public interface AsmJobPull {

    /**
     * Returns the next pending job; queue failures surface as AsmQueueException.
     */
    public AssemblerJob pull() throws AsmQueueException;
}
