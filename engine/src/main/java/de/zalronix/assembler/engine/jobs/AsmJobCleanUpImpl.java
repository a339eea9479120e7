/*
 * Assembler that destroys the workplace storage once every key of the job matches the stored
 * value. execute wraps queue and storage failures in AssemblerException. executeImpl retries the
 * job through repush, due two seconds later, on the first missing or unequal value.
 */
package de.zalronix.assembler.engine.jobs;

import de.zalronix.assembler.api.AsmWorkplace;
import de.zalronix.assembler.api.Assembler;
import de.zalronix.assembler.api.AssemblerException;
import de.zalronix.assembler.api.jobs.AssemblerJob;
import de.zalronix.assembler.api.queue.AsmQueueException;
import de.zalronix.assembler.api.storage.AsmStorageException;

public class AsmJobCleanUpImpl implements Assembler {

    public static final String name = "InternalJobCleanUp";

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
        // A job with no keys passes the loop at once, so the storage is destroyed on its first
        // run.
        for(String key : job.keys()) {
            Object value = job.get(key);
            Object storedValue = workplace.getStorage().get(key);
            if(storedValue == null) {
                workplace.repush(job, System.currentTimeMillis() + 2000l);
                return;
            }

            // The check uses equals, so a stored "1" does not match an Integer 1.
            if(!value.equals(storedValue)) {
                workplace.repush(job, System.currentTimeMillis() + 2000l);
                return;
            }
        }

        workplace.getStorage().destroy();
    }
}
