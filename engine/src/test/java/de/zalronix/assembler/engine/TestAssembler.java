package de.zalronix.assembler.engine;

import de.zalronix.assembler.api.AsmWorkplace;
import de.zalronix.assembler.api.Assembler;
import de.zalronix.assembler.api.jobs.AssemblerJob;
import de.zalronix.assembler.api.jobs.PropertyAsmJob;
import de.zalronix.assembler.api.queue.AsmQueueException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Test assembler, found by the worker's classpath scan: records each run of a job; a job with the
 * property "delay" repushes itself once with that many milliseconds to wait.
 */
public class TestAssembler implements Assembler {

    public static final String name = "TestAssembler";
    /**
     * Concurrent collections are used because worker threads add runs while the test thread reads
     * them.
     */
    public static final Map<String, List<Long>> runs = new ConcurrentHashMap<>();

    @Override
    public String getUniqueAssemblerName() {
        return name;
    }

    @Override
    public void execute(AsmWorkplace workplace, AssemblerJob job) {
        runs.computeIfAbsent(key(job), k -> new CopyOnWriteArrayList<>()).add(System.currentTimeMillis());
        // The "repushed" flag limits the repush to once, so a delayed job runs exactly twice.
        if (job.getLong("delay") != null && job.get("repushed") == null) {
            ((PropertyAsmJob) job).set("repushed", true);
            try {
                // The time is absolute, for example now 1000 plus delay 2000 gives 3000.
                workplace.repush(job, System.currentTimeMillis() + job.getLong("delay"));
            } catch (AsmQueueException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    static String key(AssemblerJob job) {
        // Unity and job together identify one job across its runs.
        return job.getUnity() + "/" + job.getJob();
    }

    static int runCount(AssemblerJob job) {
        List<Long> list = runs.get(key(job));
        // A job that never ran counts 0.
        return list == null ? 0 : list.size();
    }

    /** Polls the condition every 50 ms until it holds or the deadline passes. */
    static void waitFor(String what, long millis, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            // The condition is checked first, so a condition that already holds passes even past
            // the deadline.
            assertTrue(System.currentTimeMillis() < deadline, "timed out waiting for " + what);
            Thread.sleep(50);
        }
    }
}
