/*
 * Lazily builds one process-wide connector that loads a storage bean and a job queue bean from two
 * Spring XML contexts on the classpath, then hands jobs to the queue. A new job draws a number
 * from the "cassystem" storage and gets its own storage named "job_" plus that number. The job and
 * that store are wrapped in an AsmWorkplace, which pushes onto the queue. prepareInitialJob and
 * pushPreparedInitialJob split this into two calls so the caller can fill the store before
 * queueing, while push reuses the storage of a job that already carries its number.
 */
package de.zalronix.assembler.engine;

import de.zalronix.assembler.api.AsmWorkplace;
import de.zalronix.assembler.api.jobs.AssemblerJob;
import de.zalronix.assembler.api.queue.AsmQueueException;
import de.zalronix.assembler.api.storage.AsmDataStorageAccess;
import de.zalronix.assembler.api.storage.AsmStorageException;
import de.zalronix.assembler.engine.jobs.AsmJobAutoCleanUp;
import de.zalronix.assembler.engine.queue.AsmJobQueueBean;
import de.zalronix.assembler.engine.storage.AsmDataStorageBean;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Connector for storages and the job queue.
 */
public final class AsmConnector {

    private static final Logger logger = LoggerFactory.getLogger(AsmConnector.class);
    private final AsmDataStorageBean storage;
    private final AsmJobQueueBean queue;
    private static AsmConnector connector = null;

    /**
     * Storage is connected before the queue; if either Spring context fails, the exception
     * propagates and no connector is kept.
     */
    private AsmConnector() throws IOException, ClassNotFoundException {

        logger.info("Connecting to storage...");
        storage = initStorage();

        logger.info("Connecting to job queue...");
        queue = initQueue();

    }
    
    /**
     * The instance is created on the first call and returned unchanged afterwards.
     */
    public static AsmConnector getConnector() throws IOException, ClassNotFoundException {
        if (connector == null) {
            connector = new AsmConnector();
        }
        return connector;
    }

    /**
     * Create the storage access. 
     * 
     * @return the storage connection instance
     * @throws BeansException there were problems on initializing the storage
     */
    private AsmDataStorageBean initStorage() throws BeansException {

        ApplicationContext ctx = new ClassPathXmlApplicationContext("de/zalronix/assembler/engine/asmstorageclient.xml");
        return (AsmDataStorageBean) ctx.getBean("storage");

    }

    /**
     * Create the job queue access.
     * 
     * @return the queue instance
     */
    private AsmJobQueueBean initQueue() {

        ApplicationContext ctx = new ClassPathXmlApplicationContext("de/zalronix/assembler/engine/asmqueue.xml");
        return (AsmJobQueueBean) ctx.getBean("queue");

    }

    /**
     * Push a new job into the queue.
     */
    public synchronized void pushInitialJob(AssemblerJob job, boolean autoCleanUp) throws
            AsmQueueException, AsmStorageException {

        AsmDataStorageAccess store = null;
        long unity = 0;
        // A null from createStorageOrFail makes the loop draw a fresh number, so if "job_7" yields
        // null, "job_8" is tried next.
        do {
            unity = storage.getStorage("cassystem").getNextUniqueIdentifier();
            store = this.storage.createStorageOrFail("job_" + unity);
        } while (store == null);
        // The number is set only once its storage exists, keeping the job's unity equal to the
        // suffix of its storage name.
        job.setUnity(unity);

        //Create workplace
        AsmWorkplace workplace = new AsmWorkplace(queue.getQueue(), store);
        workplace.push(job);

        // The cleanup job is pushed after the job itself, through the same workplace and store.
        if (autoCleanUp) {
            workplace.push(new AsmJobAutoCleanUp(job));
        }

    }
    
    public synchronized AsmDataStorageAccess prepareInitialJob(AssemblerJob job) throws
            AsmQueueException, AsmStorageException {

        AsmDataStorageAccess store = null;
        long unity = 0;
        do {
            unity = storage.getStorage("cassystem").getNextUniqueIdentifier();
            store = this.storage.createStorageOrFail("job_" + unity);
        } while (store == null);
        job.setUnity(unity);
        return store;

    }
    
    /**
     * The store and job should come from one prepareInitialJob call, so the job's unity matches
     * the store.
     */
    public synchronized void pushPreparedInitialJob(AsmDataStorageAccess store, AssemblerJob job, boolean autoCleanUp) 
            throws AsmQueueException, AsmStorageException {

     
        //Create workplace
        AsmWorkplace workplace = new AsmWorkplace(queue.getQueue(), store);
        workplace.push(job);

        if (autoCleanUp) {
            workplace.push(new AsmJobAutoCleanUp(job));
        }

    }
    
    
    public synchronized void push(AssemblerJob job) throws AsmQueueException, AsmStorageException {
        long unity = job.getUnity();
        // Requires a unity set by an earlier initial push or prepare; the store is found by that
        // number alone.
        AsmDataStorageAccess store = this.storage.getStorage("job_"+unity); 

        //Create workplace
        AsmWorkplace workplace = new AsmWorkplace(queue.getQueue(), store);
        workplace.push(job);

    }

    public AsmDataStorageAccess getStorage(String storageName) {
        return this.storage.getStorage(storageName);
    }
    
}
