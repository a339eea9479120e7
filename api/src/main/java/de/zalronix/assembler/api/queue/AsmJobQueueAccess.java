/*
 * Adapts an AsmJobQueue to the AsmJobPull and AsmJobPush interfaces, so the workplace pushes into
 * the same queue that workers pull from.
 */
package de.zalronix.assembler.api.queue;

import de.zalronix.assembler.api.jobs.AsmJobPull;
import de.zalronix.assembler.api.jobs.AsmJobPush;
import de.zalronix.assembler.api.jobs.AssemblerJob;

public class AsmJobQueueAccess implements AsmJobPull, AsmJobPush {

    private AsmJobQueue queue;

    public AsmJobQueueAccess(AsmJobQueue queue) {
        this.queue = queue;
    }

    @Override
    public AssemblerJob pull() throws AsmQueueException {
        // Per the AsmJobQueue contract this returns null when no job is available, so callers of
        // pull must handle null.
        return queue.getNextAvailableJob();
    }

    @Override
    public void push(AssemblerJob job) throws AsmQueueException {
        queue.storeJob(job);
    }
}
