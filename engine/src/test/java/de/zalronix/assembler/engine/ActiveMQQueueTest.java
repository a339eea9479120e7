/*
 * Runs one job end to end through the ActiveMQ queue provider. The broker is non-persistent and
 * without JMX, and it is started and awaited before the queue property is set and the shared
 * worker setup of WorkerJobsTest is called. The test then pushes a job and waits until its stored
 * status reads DONE.
 */
package de.zalronix.assembler.engine;

import static de.zalronix.assembler.engine.TestAssembler.waitFor;

import de.zalronix.assembler.api.jobs.PropertyAsmJob;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs through the ActiveMQ provider, on a broker that the test runs at localhost:61616. */
class ActiveMQQueueTest {

    /**
     * Shared by the setup and the teardown, which stops the same broker.
     */
    static BrokerService broker;

    @BeforeAll
    static void startBrokerAndWorker() throws Exception {
        broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector("tcp://localhost:61616");
        broker.start();
        // Blocks until the broker is up, so the worker started below finds a broker on the port.
        broker.waitUntilStarted();
        // Must be set before startWorker, so the worker started there uses this provider as its
        // queue.
        System.setProperty("de.zalronix.assembler.queue", "de.zalronix.assembler.engine.queue.AsmJobQueueActiveMQProvider");
        WorkerJobsTest.startWorker();
    }

    @AfterAll
    static void stopBroker() throws Exception {
        broker.stop();
        broker.waitUntilStopped();
    }

    @Test
    void pushedJobRunsAndEndsDone() throws Exception {
        PropertyAsmJob job = WorkerJobsTest.job(null);
        WorkerJobsTest.connector.pushInitialJob(job, false);
        waitFor("job DONE", 20000, () -> "DONE".equals(WorkerJobsTest.status(job)));
    }
}
