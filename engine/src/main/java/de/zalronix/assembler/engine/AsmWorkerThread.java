package de.zalronix.assembler.engine;

import de.zalronix.assembler.api.AsmWorkplace;
import de.zalronix.assembler.api.Assembler;
import de.zalronix.assembler.api.AssemblerException;
import de.zalronix.assembler.api.jobs.AssemblerJob;
import de.zalronix.assembler.api.queue.AsmJobQueueAccess;
import de.zalronix.assembler.api.queue.AsmQueueException;
import de.zalronix.assembler.api.storage.AsmDataStorageAccess;
import de.zalronix.assembler.engine.queue.AsmJobQueueBean;
import de.zalronix.assembler.engine.storage.AsmDataStorageBean;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thread to handle jobs.
 */
class AsmWorkerThread implements Runnable {

    private static final Logger logger = LoggerFactory.getLogger(AsmWorkerThread.class);
    private final int worker;
    private final AsmJobQueueBean queue;
    private final AsmDataStorageBean storage;
    private final Thread thread;

    /**
     * Constructor to create a worker; execution starts with {@link #go()}.
     *
     * @param worker the number of the current thread
     * @param queue the already connected queue connector instance
     * @param storage the already connected storage connector instance
     */
    public AsmWorkerThread(int worker, AsmJobQueueBean queue, AsmDataStorageBean storage) {

        this.worker = worker;
        this.queue = queue;
        this.storage = storage;
        this.thread = new Thread(this);

    }

    public void go() {

        this.thread.start();

    }

    @Override
    public void run() {

        AsmJobQueueAccess access = this.queue.getQueue();

        // Runs forever; a failed job is logged and the thread goes on to pull the next one.
        while (true) {

            AsmDataStorageAccess store = null;
            AssemblerJob job = null;
            long timeToExecute = 0;

            try {

                job = access.pull();
                timeToExecute = job.getTimeToExecute();

                logger.info("Worker " + worker + " found a job for " + job.getAssociatedAssembler());
                Assembler assembler = AssemblerFactory.createAssembler(job);

                store = storage.getStorage("job_" + job.getUnity());
                // Status key has the form "ASMJOB_<unity>/<job>", for example "ASMJOB_42/7"; it is
                // set to PULLED before execution and to DONE in finally.
                store.set("ASMJOB_"+job.getUnity()+"/"+job.getJob(), "PULLED");
                AsmWorkplace workplace = new AsmWorkplace(queue.getQueue(), store);

                logger.info("Worker " + worker + " is prepared and executes " + job.getAssociatedAssembler());
                assembler.execute(workplace, job);

            } catch (AsmQueueException ex) {

                logger.error("Problems while pulling a new job.", ex);

            } catch (AssemblerException ex) {

                logger.error("Problems while executing job.", ex);

            } catch (IOException ex) {

                logger.error("Problems loading assembler", ex);

            } catch (ClassNotFoundException ex) {

                logger.error("Could not find assembler", ex);

            } catch (Throwable t) {

                logger.error("Unknown Cause", t);

            } finally {

                // DONE is written even when execution failed, but only once the store has been
                // resolved, and not for a job repushed with a new time to execute (it is PUSHED
                // again). A pull or factory failure leaves job or store null, so nothing is written.
                if ((store!=null)&&(job!=null)&&(job.getTimeToExecute()==timeToExecute)) {
                    try {
                        store.set("ASMJOB_"+job.getUnity()+"/"+job.getJob(), "DONE");
                    } catch (Throwable t) {
                        logger.error("Could not set the job DONE", t);
                    }
                }
                
            }

        }

    }
}
