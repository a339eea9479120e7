/*
 * Queue provider that loads a Spring context from the classpath file cxactivemq.xml. It takes its
 * "jmsTemplate" bean once, at construction. Each getQueue call returns a new AsmJobQueueActiveMQ
 * over that same template.
 */
package de.zalronix.assembler.engine.queue;

import de.zalronix.assembler.api.queue.AsmJobQueue;
import de.zalronix.assembler.api.queue.AsmQueueProvider;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jms.core.JmsTemplate;

public class AsmJobQueueCXActiveMQProvider implements AsmQueueProvider {

    private final JmsTemplate template;

    public AsmJobQueueCXActiveMQProvider() {
        ApplicationContext ctx = new ClassPathXmlApplicationContext("de/zalronix/assembler/engine/cxactivemq.xml");
        this.template = (JmsTemplate) ctx.getBean("jmsTemplate");
    }

    public AsmJobQueue getQueue() {
        return new AsmJobQueueActiveMQ(template);
    }
}
