package de.zalronix.assembler.api.jobs;

import java.io.Serializable;

/**
 * Contains a real property access.
 *
 */
public class PropertyAsmJob extends AssemblerJob {

    private final String associatedAssembler;

    public PropertyAsmJob(AssemblerJob parent, String associatedAssembler) {
        super(parent);
        this.associatedAssembler = associatedAssembler;
    }

    /**
     * Add a new property to this job data.
     * 
     * @param key The name of the property.
     * @param value The value of the property.
     */
    public void set(String key, Serializable value) {
        // A later call with the same key replaces the earlier value.
        properties.put(key, value);
    }

    /**
     * Returns the base type, so callers must cast to PropertyAsmJob to call set.
     */
    public static AssemblerJob job(AssemblerJob parent, String associatedAssembler) {
        return new PropertyAsmJob(parent, associatedAssembler);
    }

    @Override
    public String getAssociatedAssembler() {
        return associatedAssembler;
    }
}
