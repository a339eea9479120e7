package de.zalronix.assembler.api.jobs;

/**
 * A generic job only containing certain privatly and statically known values that may not be
 * modified after creation of this job.
 *
 */
public class GenericAsmJob extends AssemblerJob {

    /**
     * This class adds no setter, so the properties map stays empty unless a subclass writes to it.
     */
    private final String associatedAssembler;

    /**
     * Create a generic assembler job instance.
     *
     * @param parent The parent assembler job.
     * @param associatedAssembler The unique name of the assembler that should process the jobs.
     */
    public GenericAsmJob(AssemblerJob parent, String associatedAssembler) {
        super(parent);
        this.associatedAssembler = associatedAssembler;
    }

    /**
     * Returns the base type; unity is copied from parent only when parent is non-null.
     */
    public static AssemblerJob job(AssemblerJob parent, String associatedAssembler) {
        return new GenericAsmJob(parent, associatedAssembler);
    }

    @Override
    public String getAssociatedAssembler() {
        return associatedAssembler;
    }
}
