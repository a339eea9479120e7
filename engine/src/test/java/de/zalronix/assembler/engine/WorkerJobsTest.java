/*
 * Drives jobs through one worker started by AsmWorker.main with two threads and reached through
 * AsmConnector. The static helpers are also used by the ActiveMQ queue tests, which set their
 * queue property before calling startWorker. A job's status is read from storage "job_<unity>"
 * under "ASMJOB_" plus TestAssembler.key. The tests cover initial, prepared and follow-up jobs,
 * delayed repush, auto clean-up, clean-up and trigger constraints, locks, and timestamp resets.
 */
package de.zalronix.assembler.engine;

import static de.zalronix.assembler.engine.TestAssembler.runCount;
import static de.zalronix.assembler.engine.TestAssembler.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import de.zalronix.assembler.api.datagrid.DataGridTimestampListener;
import de.zalronix.assembler.api.jobs.AssemblerJob;
import de.zalronix.assembler.api.jobs.PropertyAsmJob;
import de.zalronix.assembler.api.storage.AsmDataStorageAccess;
import de.zalronix.assembler.api.storage.AsmStorageService;
import de.zalronix.assembler.engine.jobs.AsmJobCleanUp;
import de.zalronix.assembler.engine.jobs.AsmJobTrigger;
import de.zalronix.assembler.engine.storage.AsmLock;
import de.zalronix.contex.service.ContexServiceLocator;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The jobs through AsmWorker.main, the Spring XML files and AsmConnector, default storage and queue. */
class WorkerJobsTest {

    /**
     * Set once by startWorker and shared by all tests and by the ActiveMQ tests.
     */
    static AsmConnector connector;

    @BeforeAll
    static void startWorker() throws Exception {
        // Read when the worker starts, so it must be set before main.
        System.setProperty("de.zalronix.assembler.threads", "2");
        AsmWorker.main(new String[0]);
        connector = AsmConnector.getConnector();
    }

    static String status(AssemblerJob job) {
        return connector.getStorage("job_" + job.getUnity()).getString("ASMJOB_" + TestAssembler.key(job));
    }

    static boolean storageExists(AssemblerJob job) {
        AsmStorageService service = (AsmStorageService) ContexServiceLocator.getInstance().getService(AsmStorageService.class);
        // Reads the service directly, as hasCache shows whether the job storage is destroyed.
        return service.hasCache("job_" + job.getUnity());
    }

    static PropertyAsmJob job(AssemblerJob parent) {
        return new PropertyAsmJob(parent, TestAssembler.name);
    }

    @Test
    void pushedJobsRunAndEndDone() throws Exception {
        PropertyAsmJob first = job(null);
        connector.pushInitialJob(first, false);
        waitFor("first job DONE", 20000, () -> "DONE".equals(status(first)));
        assertEquals(1, runCount(first));

        PropertyAsmJob prepared = job(null);
        AsmDataStorageAccess store = connector.prepareInitialJob(prepared);
        // Each initial job gets its own unity, and so its own storage.
        assertNotEquals(first.getUnity(), prepared.getUnity());
        store.set("input", "given");
        connector.pushPreparedInitialJob(store, prepared, false);
        waitFor("prepared job DONE", 20000, () -> "DONE".equals(status(prepared)));

        PropertyAsmJob followUp = job(prepared);
        connector.push(followUp);
        waitFor("follow-up DONE", 20000, () -> "DONE".equals(status(followUp)));
        // The follow-up reads the value set on the prepared job's store, so a job made with a
        // parent shares the parent's storage.
        assertEquals("given", connector.getStorage("job_" + followUp.getUnity()).getString("input"));
    }

    @Test
    void repushedJobWaitsForItsTime() throws Exception {
        PropertyAsmJob delayed = job(null);
        delayed.set("delay", 3000L);
        connector.pushInitialJob(delayed, false);
        waitFor("second run", 30000, () -> runCount(delayed) == 2);
        long first = TestAssembler.runs.get(TestAssembler.key(delayed)).get(0);
        long second = TestAssembler.runs.get(TestAssembler.key(delayed)).get(1);
        assertTrue(second - first >= 3000, "ran again after " + (second - first) + " ms");
        waitFor("delayed job DONE", 10000, () -> "DONE".equals(status(delayed)));
    }

    @Test
    void autoCleanUpWaitsForEveryOtherJob() throws Exception {
        PropertyAsmJob delayed = job(null);
        delayed.set("delay", 5000L);
        // True asks for auto clean-up, which must wait until the repushed run is done.
        connector.pushInitialJob(delayed, true);
        waitFor("job storage destroyed", 40000, () -> {
            boolean exists = storageExists(delayed);
            // Failing here ends the wait at once: the storage may disappear only after the second
            // run.
            assertTrue(exists || runCount(delayed) == 2, "storage destroyed before the delayed job ran again");
            return !exists;
        });
    }

    @Test
    void cleanUpWaitsForItsConstraints() throws Exception {
        PropertyAsmJob first = job(null);
        connector.pushInitialJob(first, false);
        AsmJobCleanUp cleanUp = new AsmJobCleanUp(first);
        // The method name is spelled as the class declares it.
        cleanUp.addContraint("state", "ready");
        connector.push(cleanUp);
        // The in-memory queue hands on this very object: a repush sets its time to execute.
        waitFor("clean-up checked once", 20000, () -> cleanUp.getTimeToExecute() > 0);
        // The constraint "state"="ready" does not hold yet, so the storage must still exist.
        assertTrue(storageExists(first));
        connector.getStorage("job_" + first.getUnity()).set("state", "ready");
        waitFor("job storage destroyed", 20000, () -> !storageExists(first));
    }

    @Test
    void triggerPushesItsJobsOnceItsConstraintsHold() throws Exception {
        PropertyAsmJob first = job(null);
        connector.pushInitialJob(first, false);
        PropertyAsmJob sub = job(first);
        AsmJobTrigger trigger = new AsmJobTrigger(first, sub);
        trigger.addConstraint("go", "yes");
        connector.push(trigger);
        waitFor("trigger checked once", 20000, () -> trigger.getTimeToExecute() > 0);
        // The sub-job's number stays 0 until the trigger pushes it.
        assertEquals(0, sub.getJob(), "sub-job pushed before its constraint held");
        connector.getStorage("job_" + first.getUnity()).set("go", "yes");
        // Checks the number first, as the status key is built from it.
        waitFor("sub-job DONE", 20000, () -> sub.getJob() > 0 && "DONE".equals(status(sub)));
        assertEquals(1, runCount(sub));
    }

    @Test
    void locks() throws Exception {
        AsmLock lock = AsmLock.getLock("locks");
        // createLock is true only for the first caller of a name.
        assertTrue(lock.createLock("a"));
        assertFalse(lock.createLock("a"));
        assertTrue(lock.isLocked("a"));
        assertFalse(lock.isAborted("a"));
        // An abort keeps the lock and only marks it aborted; after removeLock, abort finds nothing
        // and gives false.
        assertTrue(lock.abortLock("a"));
        assertTrue(lock.isAborted("a"));
        assertTrue(lock.isLocked("a"));
        lock.removeLock("a");
        assertFalse(lock.isLocked("a"));
        assertFalse(lock.abortLock("a"));

        // Properties are kept apart from locks: setting one does not lock the name.
        lock.setProperty("a", 5);
        assertFalse(lock.isLocked("a"));
        assertEquals(5, lock.getProperty("a"));
        lock.removeProperty("a");
        assertNull(lock.getProperty("a"));

        // Two workers that create one lock at the same time: only one of them gets it.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // Reused for all 50 rounds; each name is new, so exactly one of the two calls gets true.
        CyclicBarrier start = new CyclicBarrier(2);
        for (int round = 0; round < 50; round++) {
            String name = "both" + round;
            Callable<Boolean> create = () -> {
                start.await();
                return lock.createLock(name);
            };
            Future<Boolean> other = worker.submit(create);
            // create.call runs on this thread, racing the submitted copy.
            assertNotEquals(create.call(), other.get(), "round " + round);
        }
        worker.shutdown();
    }

    @Test
    void timestampResetReachesListeners() throws Exception {
        Set<String> heard = ConcurrentHashMap.newKeySet();
        // The listeners are registered on this instance, while resets come from separate
        // reset-only instances.
        DataGridTimestamp timestamp = DataGridTimestamp.getTimestamp();
        DataGridTimestampListener exact = (prefix, key) -> heard.add("exact " + prefix + "#" + key);
        DataGridTimestampListener wide = (prefix, key) -> heard.add("prefix " + prefix + "#" + key);
        // One listener is for the exact key and one for any key under the prefix, so a single
        // reset gives two entries.
        timestamp.addTimestampListener("orders", "42", exact);
        timestamp.addTimestampListenerForPrefix("orders", wide);
        DataGridTimestamp.createResetOnlyTimestamp().reset("orders", "42");
        waitFor("both listeners", 40000, () -> heard.size() == 2);
        assertEquals(Set.of("exact orders#42", "prefix orders#42"), heard);

        // A reset on this node reads the stamps of other nodes: their resets still reach listeners.
        DataGridTimestamp.createResetOnlyTimestamp().reset("orders", "43");
        timestamp.reset("orders", "44");
        // Asserted without waiting, so the notice for 43 must have arrived by the time the reset
        // of 44 returns.
        assertTrue(heard.contains("prefix orders#43"), heard.toString());
    }
}
