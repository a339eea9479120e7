/*
 * Queue provider that loads a Spring context from the classpath file activemq.xml. It takes its
 * "jmsTemplate" bean once, at construction. Each getQueue call returns a new AsmJobQueueActiveMQ
 * over that same template.
 */
package de.zalronix.assembler.engine.queue;

import de.zalronix.assembler.api.queue.AsmJobQueue;
import de.zalronix.assembler.api.queue.AsmQueueProvider;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jms.core.JmsTemplate;

public class AsmJobQueueActiveMQProvider implements AsmQueueProvider {

    private final JmsTemplate template;

    public AsmJobQueueActiveMQProvider() {
        ApplicationContext ctx = new ClassPathXmlApplicationContext("de/zalronix/assembler/engine/activemq.xml");
        this.template = (JmsTemplate) ctx.getBean("jmsTemplate");
    }

    public AsmJobQueue getQueue() {
        return new AsmJobQueueActiveMQ(template);
    }
}
