package de.zalronix.assembler.api;

import de.zalronix.assembler.api.jobs.AsmJobPush;
import de.zalronix.assembler.api.jobs.AssemblerJob;
import de.zalronix.assembler.api.queue.AsmQueueException;
import de.zalronix.assembler.api.storage.AsmDataStorageAccess;
import de.zalronix.assembler.api.storage.AsmStorageError;
import de.zalronix.assembler.api.storage.AsmStorageException;

/**
 * The AsmWorkplace represents a work place an assembler is working with jobs. This workplace gives
 * access to the global data storage and the ability to push
 * new jobs into the assembler units job-queue.
 * 
 */
public class AsmWorkplace {

    private final AsmJobPush jobpush;
    private final AsmDataStorageAccess storage;

    public AsmWorkplace(AsmJobPush jobpush, AsmDataStorageAccess storage) {
        this.jobpush = jobpush;
        this.storage = storage;
    }

    public AsmDataStorageAccess getStorage() {
        return storage;
    }

    /**
     * Takes a fresh id from the storage, records the job as PUSHED under "ASMJOB_<unity>/<id>",
     * then queues it. A job with no positive unity is rejected before any id is used, and storage
     * failures come back as AsmQueueException.
     */
    public void push(AssemblerJob job) throws AsmQueueException {
        if (job.getUnity() <= 0) {
            throw new AsmStorageError("Unity of job is not set! Please use AssemblerJob parent constructor");
        }
        try {
            long jobId = storage.getNextUniqueIdentifier();
            job.setJob(jobId);
            // The status is set before the job is queued, so a worker's PULLED and DONE follow it.
            storage.set("ASMJOB_" + job.getUnity() + "/" + job.getJob(), "PUSHED");
            jobpush.push(job);
        } catch (AsmStorageException ex) {
            throw new AsmQueueException("Could not push!", ex);
        }
    }

    /**
     * This push just adds a given job with the given Id to the queue.
     *
     * @param job
     * @param timeToExecute
     * @throws AsmQueueException
     */
    public void repush(AssemblerJob job, long timeToExecute) throws AsmQueueException {
        // The time is set before the checks, so a rejected job still carries the new time.
        job.setTimeToExecute(timeToExecute);
        if (job.getUnity() <= 0) {
            throw new AsmStorageError("Unity of job is not set! Please use AssemblerJob parent constructor");
        }
        // Repush keeps the id from an earlier push and sets the status back to PUSHED under the
        // same key.
        if (job.getJob() <= 0) {
            throw new AsmStorageError("Job ID is not set! Please use push, not repush!");
        }
        storage.set("ASMJOB_" + job.getUnity() + "/" + job.getJob(), "PUSHED");
        jobpush.push(job);
    }
}
