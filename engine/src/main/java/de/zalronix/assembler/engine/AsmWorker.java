package de.zalronix.assembler.engine;

import de.zalronix.assembler.api.storage.AsmStorageService;
import de.zalronix.assembler.engine.queue.AsmJobQueueBean;
import de.zalronix.assembler.engine.storage.AsmDataStorageBean;
import de.zalronix.contex.service.ContexServiceLocator;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Main nodes which spread assembler worker threads.
 */
public class AsmWorker {

    private static final Logger logger = LoggerFactory.getLogger(AsmWorker.class);

    /**
     * Startup procedure. Creates necessary node data-structures and start worker
     * threads.
     *
     * @param args no parameters required
     * @throws java.io.IOException
     * @throws java.lang.ClassNotFoundException
     */
    public static void main(String[] args) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {

        // Must run before any storage client is created, so a storage service is bound when the
        // client connects.
        startupStorageProviderBinding();
        logger.info("Initializing necessary assembler factory...(will take a moment)");
        AssemblerFactory.initialize();
        logger.info("Connecting to storage...");
        AsmDataStorageBean storage = initStorage();

        logger.info("Connecting to job queue...");
        AsmJobQueueBean queue = initQueue();

        logger.info("Spreading threads and starting...");
        spreadThreads(queue, storage);

        logger.info("Assemblernode is configured and running");

    }
    
    /**
     * 
     * Use spring to bind a local contex service if a memory storage is requested
     * and no other service is registered in contex.
     */
    private static void startupStorageProviderBinding() {
        // Boolean.getBoolean is true only if the system property is set to "true"; when it is
        // missing, the local binding path is taken.
        boolean external = Boolean.getBoolean("de.zalronix.assembler.contex.service");
        if (external) {
            //bind at external place inside service locator
            logger.info("Storage is loaded externally!");
        } else {
            
            //Test Mode?
            String cacheType = System.getProperty("de.zalronix.assembler.cache", "simple");
            if (cacheType.equals("simple")) {
                try {
                    // Probe: if a registered service answers hasCache, one is already active and
                    // no second one is bound. Any exception means none is usable, so the code
                    // falls through to binding.
                    AsmStorageService service = (AsmStorageService) ContexServiceLocator.getInstance().getService(AsmStorageService.class);
                    /* If we reach this point there is something already active. */
                    service.hasCache("unknowBullshitCache");
                    /* We asume there is something around to be used. */
                    logger.info("Simple Mode: There is already a storage service around and we won't bind another one!");
                    return;
                } catch (Exception ex) {
                    /* There was an exception thrown which means we need to bind a service. */
                }
            }
            // The provider XML can be overridden by a system property. The shutdown hook closes
            // this context when the JVM exits.
            ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext(System.getProperty("de.zalronix.assembler.memoryprovider", "de/zalronix/assembler/engine/asmstorageservice.xml"));
            ctx.registerShutdownHook();
        }
    }

    /**
     * Create a storage instance.
     *
     * @return a storage connection instance
     * @throws BeansException if node data-structures cannot be initiated
     */
    private static AsmDataStorageBean initStorage() throws BeansException {

        ApplicationContext ctx = new ClassPathXmlApplicationContext("de/zalronix/assembler/engine/asmstorageclient.xml");
        return (AsmDataStorageBean) ctx.getBean("storage");

    }

    /**
     * Create a queue connection instance.
     *
     * @return the queue instance
     */
    private static AsmJobQueueBean initQueue() {

        ApplicationContext ctx = new ClassPathXmlApplicationContext("de/zalronix/assembler/engine/asmqueue.xml");
        return (AsmJobQueueBean) ctx.getBean("queue");

    }

    /**
     * Creates a number of worker threads and starts them as per configured
     * amount.
     *
     * @param queue the already connected queue instance
     * @param storage the already connected storage instance
     */
    private static void spreadThreads(AsmJobQueueBean queue, AsmDataStorageBean storage) {
        
        // A missing or non-numeric property gives 1; zero or negative values are raised to 1, so
        // at least one worker always starts.
        int threadCount = Integer.getInteger("de.zalronix.assembler.threads", 1);
        if (threadCount <= 1) {
            threadCount = 1;
            logger.info("Starting one thread...");
        } else {
            logger.info("Spreading into " + threadCount + " threads...");
        }
        
        for (int i = 0; i < threadCount; i++) {
            
            // All threads share the same queue and storage beans; only the worker number differs.
            AsmWorkerThread workerThread = new AsmWorkerThread(i, queue, storage);
            workerThread.go();
            
        }

    }
}
