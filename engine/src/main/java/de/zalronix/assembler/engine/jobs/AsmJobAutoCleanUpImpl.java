/*
 * Assembler that destroys the workplace storage once the other jobs it can see in storage have
 * finished. execute wraps queue and storage failures in AssemblerException. executeImpl scans the
 * storage keys for matches. If any matching entry is not finished, or if no entry matches at all,
 * the job is handed back through repush, due two seconds later.
 */
package de.zalronix.assembler.engine.jobs;

import de.zalronix.assembler.api.AsmWorkplace;
import de.zalronix.assembler.api.Assembler;
import de.zalronix.assembler.api.AssemblerException;
import de.zalronix.assembler.api.jobs.AssemblerJob;
import de.zalronix.assembler.api.queue.AsmQueueException;
import de.zalronix.assembler.api.storage.AsmStorageException;

public class AsmJobAutoCleanUpImpl implements Assembler {

    public static final String name = "InternalJobAutoCleanUp";

    public String getUniqueAssemblerName() {
        return name;
    }

    public void execute(AsmWorkplace workplace, AssemblerJob job) throws AssemblerException {
        try {
            executeImpl(job, workplace);
        } catch (AsmQueueException ex) {
            throw new AssemblerException(ex);
        } catch (AsmStorageException ex) {
            throw new AssemblerException(ex);
        }
    }

    private void executeImpl(AssemblerJob job, AsmWorkplace workplace) throws AsmQueueException, AsmStorageException {
        boolean found = false;
        for(String key : workplace.getStorage().keySet()) {
            // A key matches when it starts with "ASMJOB_" plus this job's unity and does not end
            // with "/" plus this job's own id, so the job's own entry never holds it back. With id
            // 7, the key "ASMJOB_<unity>/7" is skipped.
            if(key.startsWith("ASMJOB_" + job.getUnity()) && !key.endsWith("/" + job.getJob())) {
                found = true;
                String value = workplace.getStorage().getString(key);
                if(value == null) {
                    workplace.repush(job, System.currentTimeMillis() + 2000l);
                    return;
                }
                // The comparison is exact, so a value such as "done" also counts as unfinished.
                if(!value.equals("DONE")) {
                    workplace.repush(job, System.currentTimeMillis() + 2000l);
                    return;
                }
            }
        }

        // An empty scan is not treated as all-done: cleanup waits until at least one matching
        // entry exists.
        if(!found) {
            workplace.repush(job, System.currentTimeMillis() + 2000l);
            return;
        }

        workplace.getStorage().destroy();
    }
}
