/*
 * Job runs only when every key of the job equals the stored value in the workplace. If a value is
 * missing or differs, it is repushed, due two seconds later. Once all values match, it pushes its
 * sub-jobs.
 */
package de.zalronix.assembler.engine.jobs;

import de.zalronix.assembler.api.AsmWorkplace;
import de.zalronix.assembler.api.Assembler;
import de.zalronix.assembler.api.AssemblerException;
import de.zalronix.assembler.api.jobs.AssemblerJob;
import de.zalronix.assembler.api.queue.AsmQueueException;

/**
 * Implementation for Assembler Engine trigger Job
 * 
 */
public class AsmJobTriggerImpl implements Assembler {

    public static final String name = "InternalJobTrigger";

    public String getUniqueAssemblerName() {
        return name;
    }

    public void execute(AsmWorkplace workplace, AssemblerJob job) throws AssemblerException {
        try {
            executeImpl(job, workplace);
        } catch (AsmQueueException ex) {
            throw new AssemblerException(ex);
        }
    }

    private void executeImpl(AssemblerJob job, AsmWorkplace workplace) throws AsmQueueException {
        // Checking stops at the first failing key, so one run makes at most one repush.
        for(String key : job.keys()) {
            Object value = job.get(key);
            Object storedValue = workplace.getStorage().get(key);
            if(storedValue == null) {
                workplace.repush(job, System.currentTimeMillis() + 2000l);
                return;
            }

            if(!value.equals(storedValue)) {
                workplace.repush(job, System.currentTimeMillis() + 2000l);
                return;
            }
        }

        // The job must be an AsmJobTrigger; any other job type fails here with a
        // ClassCastException after its constraints are met.
        AsmJobTrigger trigger = (AsmJobTrigger) job;
        for (AssemblerJob tr : trigger.assemblers()) {
            workplace.push(tr);
        }
    }
}
