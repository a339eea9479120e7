package de.zalronix.assembler.api;

import de.zalronix.assembler.api.jobs.AssemblerJob;

/**
 * An assembler should implement this interface.
 *
 */
public interface Assembler {

    /**
     * Always return a unique non null name!
     *
     * @return The assemblers unique name.
     */
    public String getUniqueAssemblerName();

    /**
     * Executes the given job.
     *
     * @param workplace The workplace the assembler should work with.
     * @param assemblerJob The job the assembler should work on.
     * @throws de.zalronix.assembler.api.AssemblerException if there was a problem processing the assembler job.
     */
    public void execute(AsmWorkplace workplace, AssemblerJob assemblerJob) throws AssemblerException;
}
