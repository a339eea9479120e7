/*
 * Supplies one static in-memory queue, created when the first provider is built, so every provider
 * instance in the class loader returns the same queue.
 */
package de.zalronix.assembler.engine.queue;

import de.zalronix.assembler.api.queue.AsmJobQueue;
import de.zalronix.assembler.api.queue.AsmQueueProvider;

public class AsmQueueInMemoryProvider implements AsmQueueProvider {


    private static AsmJobQueueInMemory queue;

    public AsmQueueInMemoryProvider() {
        if(queue == null)
            queue = new AsmJobQueueInMemory();
    }

    public AsmJobQueue getQueue() {
        return queue;
    }
}
