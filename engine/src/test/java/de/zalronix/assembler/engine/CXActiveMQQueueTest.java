/*
 * Checks that the contex ActiveMQ provider holds a repushed job back until its time. No broker is
 * started here. The job carries a "delay" of 2000 ms, so TestAssembler repushes it once. The
 * second recorded run must come at least 2000 ms after the first, and the job must then end DONE.
 */
package de.zalronix.assembler.engine;

import static de.zalronix.assembler.engine.TestAssembler.runCount;
import static de.zalronix.assembler.engine.TestAssembler.waitFor;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalronix.assembler.api.jobs.PropertyAsmJob;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs through the contex ActiveMQ provider, a broker embedded in this JVM. */
class CXActiveMQQueueTest {

    @BeforeAll
    static void startWorker() throws Exception {
        System.setProperty("de.zalronix.assembler.queue", "de.zalronix.assembler.engine.queue.AsmJobQueueCXActiveMQProvider");
        WorkerJobsTest.startWorker();
    }

    @Test
    void delayedJobIsHeldBackThenEndsDone() throws Exception {
        PropertyAsmJob job = WorkerJobsTest.job(null);
        // A Long, as TestAssembler reads it with getLong and repushes once for now plus this many
        // milliseconds.
        job.set("delay", 2000L);
        WorkerJobsTest.connector.pushInitialJob(job, false);
        waitFor("second run", 30000, () -> runCount(job) == 2);
        List<Long> runs = TestAssembler.runs.get(TestAssembler.key(job));
        // Runs are recorded in call order, so index 1 minus index 0 is the wait between the two
        // runs.
        assertTrue(runs.get(1) - runs.get(0) >= 2000, "ran again after " + (runs.get(1) - runs.get(0)) + " ms");
        waitFor("job DONE", 20000, () -> "DONE".equals(WorkerJobsTest.status(job)));
    }
}
