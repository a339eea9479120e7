package de.zalronix.assembler.api.queue;

import de.zalronix.assembler.api.jobs.AssemblerJob;

/**
 * Works with the queue.
 *
 */
public interface AsmJobQueue {

    /**
     * Store a job into the queue.
     * @param job The job to store.
     * @throws de.zalronix.assembler.api.queue.AsmQueueException If something happened while storing.
     */
    abstract public void storeJob(AssemblerJob job) throws AsmQueueException;

    /**
     * Get the next available job from the queue for execution. If there is no job available, this method will return null.
     *
     * @return The next job to process for the current node. Will return null if there is no proper job available.
     * @throws AsmQueueException if something happens while getting the next job.
     */
    abstract public AssemblerJob getNextAvailableJob() throws AsmQueueException;
}
