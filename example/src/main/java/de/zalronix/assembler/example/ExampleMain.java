package de.zalronix.assembler.example;

import de.zalronix.assembler.api.jobs.PropertyAsmJob;
import de.zalronix.assembler.api.storage.AsmDataStorageAccess;
import de.zalronix.assembler.api.storage.AsmStorageException;
import de.zalronix.assembler.engine.AsmConnector;
import de.zalronix.assembler.engine.AsmWorker;
import de.zalronix.assembler.engine.bin.AsmStorageCacheModule;

import org.springframework.context.support.GenericApplicationContext;

/**
 * Starts a worker node in this JVM, pushes one job for the SumAssembler with the properties given
 * as key=value arguments, and exits once the job is done and cleaned up.
 */
public class ExampleMain {

    public static void main(String[] args) throws Exception {
        // Boolean.getBoolean is true only when the system property is set to "true".
        if (Boolean.getBoolean("de.zalronix.assembler.contex.service")) {
            // The part a contex server plays as host of the storage service module.
            GenericApplicationContext parent = new GenericApplicationContext();
            // A GenericApplicationContext must be refreshed before beans can be read from it as a
            // parent.
            parent.refresh();
            AsmStorageCacheModule module = new AsmStorageCacheModule();
            if (module.start()) {
                module.initialize(parent);
            }
        }
        AsmWorker.main(new String[0]);

        PropertyAsmJob job = new PropertyAsmJob(null, SumAssembler.name);
        for (String arg : args) {
            // Limit 2 keeps later "=" in the value: "a=1=2" sets "a" to "1=2"; an argument with no
            // "=" sets an empty value.
            String[] pair = arg.split("=", 2);
            job.set(pair[0], pair.length > 1 ? pair[1] : "");
        }
        // True turns on the auto clean-up that the wait below depends on.
        AsmConnector.getConnector().pushInitialJob(job, true);

        AsmDataStorageAccess store = AsmConnector.getConnector().getStorage("job_" + job.getUnity());
        long deadline = System.currentTimeMillis() + 60000;
        // The auto clean-up destroys the job storage, so it reads empty, once the job is done.
        while (!isEmpty(store)) {
            if (System.currentTimeMillis() > deadline) {
                System.err.println("The job was not done in time.");
                System.exit(1);
            }
            Thread.sleep(100);
        }
        // Ends the JVM with status 0, whatever other threads are still running.
        System.exit(0);
    }

    /**
     * A read that meets the destroy of the job storage by a worker thread of this or another node
     * can throw (Infinispan times out on a cache removed under it); it counts as not yet empty, and
     * the next read finds the storage made anew.
     */
    private static boolean isEmpty(AsmDataStorageAccess store) throws AsmStorageException {
        try {
            return store.isEmpty();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
