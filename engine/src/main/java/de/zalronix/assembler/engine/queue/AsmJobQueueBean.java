/*
 * Hands out the provider's queue wrapped in a new AsmJobQueueAccess on each getQueue call.
 */
package de.zalronix.assembler.engine.queue;

import de.zalronix.assembler.api.queue.AsmJobQueueAccess;
import de.zalronix.assembler.api.queue.AsmQueueProvider;

public class AsmJobQueueBean {

    private final AsmQueueProvider provider;

    public AsmJobQueueBean(AsmQueueProvider provider) {
        this.provider = provider;
    }

    public AsmJobQueueAccess getQueue() {
        return new AsmJobQueueAccess(provider.getQueue());
    }

}
