/*
 * Job queue held in an unbounded LinkedBlockingQueue in this JVM. storeJob appends a job, and
 * getNextAvailableJob blocks on take until a job arrives. A job that is not yet due is put back at
 * the tail after a two-second pause, and the loop continues.
 */
package de.zalronix.assembler.engine.queue;

import de.zalronix.assembler.api.jobs.AssemblerJob;
import de.zalronix.assembler.api.queue.AsmJobQueue;
import de.zalronix.assembler.api.queue.AsmQueueException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a simple Job Queue that resides in the main memory. Only use this
 * class for testing purpose!
 * 
 */
@SuppressWarnings("CallToThreadDumpStack")
public class AsmJobQueueInMemory implements AsmJobQueue {

    private static final Logger logger = LoggerFactory.getLogger(AsmJobQueueInMemory.class);

    /**
     * Unbounded, so add never blocks and never fails for lack of capacity.
     */
    private BlockingQueue<AssemblerJob> queue = new LinkedBlockingQueue<AssemblerJob>();

    public AsmJobQueueInMemory() {
        new RuntimeException("UAAAAA").printStackTrace();
        logger.warn("Using InMemory Queue! Please use only for testing purposes! Memory isn't shared between different VMs!");
    }

    public void storeJob(AssemblerJob job) throws AsmQueueException {
        queue.add(job);
    }

    public AssemblerJob getNextAvailableJob() throws AsmQueueException {
        while(true) {
            AssemblerJob job;
            try {
                job = queue.take();
            } catch (InterruptedException ex) {
                // Only an interrupt during the wait for a job ends the loop with an exception. An
                // interrupt during the pause is ignored, and the job is still requeued.
                throw new AsmQueueException("Received an interrupted exception while waiting for job!", ex);
            }
            if(job.getTimeToExecute() <= System.currentTimeMillis()) {
                return job;
            }
            try {
                logger.info("Found job that was too early, waiting 2 seconds!");
                Thread.sleep(2000);
            } catch(InterruptedException ex) {}
            // Requeuing at the tail lets jobs behind it be taken first. A job that is alone is
            // taken again after each two-second pause until it is due.
            storeJob(job);
        }
    }


}
