/*
 * Job that asks for the auto clean-up assembler, which checks stored job states instead of holding
 * constraints; extra properties go into properties.
 */
package de.zalronix.assembler.engine.jobs;

import de.zalronix.assembler.api.jobs.AssemblerJob;

public class AsmJobAutoCleanUp extends AssemblerJob {


    public AsmJobAutoCleanUp(AssemblerJob parent) {
        super(parent);
    }

    @Override
    public String getAssociatedAssembler() {
        return AsmJobAutoCleanUpImpl.name;
    }

    public void addContraint(String key, String value) {
        properties.put(key, value);
    }
}
