/*
 * Job that asks for the clean-up assembler; properties added through addContraint become the
 * storage values it waits for.
 */
package de.zalronix.assembler.engine.jobs;

import de.zalronix.assembler.api.jobs.AssemblerJob;

public class AsmJobCleanUp extends AssemblerJob {


    public AsmJobCleanUp(AssemblerJob parent) {
        super(parent);
    }

    @Override
    public String getAssociatedAssembler() {
        return AsmJobCleanUpImpl.name;
    }

    public void addContraint(String key, String value) {
        properties.put(key, value);
    }
}
