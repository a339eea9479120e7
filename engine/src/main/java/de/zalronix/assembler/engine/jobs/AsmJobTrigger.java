package de.zalronix.assembler.engine.jobs;

import de.zalronix.assembler.api.jobs.AssemblerJob;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This is an assembler job that will acts as a trigger. Once all constraints
 * are met all subjobs will be pushed.
 * 
 */
public class AsmJobTrigger extends AssemblerJob {

    private final List<AssemblerJob> assemblers;

    /**
     * The given list is stored as is and not copied, so later changes to it change what is pushed.
     */
    public AsmJobTrigger(AssemblerJob parent, List<AssemblerJob> triggerAssemblers) {
        super(parent);
        this.assemblers = triggerAssemblers;
    }

    /**
     * The varargs form copies the jobs into a new list owned by this trigger.
     */
    public AsmJobTrigger(AssemblerJob parent, AssemblerJob... jobs) {
        super(parent);
        this.assemblers = new ArrayList<AssemblerJob>();
        this.assemblers.addAll(Arrays.asList(jobs));
    }

    public String getAssociatedAssembler() {
        return AsmJobTriggerImpl.name;
    }

    /**
     * Return all assembler jobs that are pushed once the trigger fires.
     */
    public Iterable<AssemblerJob> assemblers() {
        return assemblers;
    }

    /**
     * Each constraint is a key whose stored value must equal this value before the subjobs are
     * pushed.
     */
    public void addConstraint(String key, String value) {
        properties.put(key, value);
    }
}
