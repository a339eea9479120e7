/*
 * Job queue backed by JMS through a Spring JmsTemplate. storeJob sends each job as an
 * ObjectMessage. getNextAvailableJob receives messages in a loop. A job that is not yet due is
 * sent back to the queue after a pause, which lets other messages be received first.
 */
package de.zalronix.assembler.engine.queue;

import de.zalronix.assembler.api.jobs.AssemblerJob;
import de.zalronix.assembler.api.queue.AsmJobQueue;
import de.zalronix.assembler.api.queue.AsmQueueException;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;

public class AsmJobQueueActiveMQ implements AsmJobQueue {

    private final JmsTemplate template;

    /**
     * Package-private, so instances come from the providers in this package, which share one
     * template.
     */
    AsmJobQueueActiveMQ(JmsTemplate template) {
        this.template = template;
    }

    public void storeJob(final AssemblerJob job) throws AsmQueueException {
        template.send(new MessageCreator() {
            public Message createMessage(Session session) throws JMSException {
                ObjectMessage msg = session.createObjectMessage();
                msg.setObject(job);
                return msg;
            }
        });
    }

    public AssemblerJob getNextAvailableJob() throws AsmQueueException {
        try {
            while(true) {
                // Blocks according to the template's receive settings and its default destination.
                ObjectMessage msg = (ObjectMessage) template.receive();
                AssemblerJob job = (AssemblerJob) msg.getObject();

                if(job.getTimeToExecute() <= System.currentTimeMillis())
                    return job;

                // Example: a lone job due in 12 seconds is received, held 5 seconds and resent at
                // least twice before it is returned.
                try { Thread.sleep(5000l); } catch(InterruptedException ex) {}
                storeJob(job);
            }
        } catch (JMSException ex) {
            throw new AsmQueueException("Error on receiving!", ex);
        }
    }
}
