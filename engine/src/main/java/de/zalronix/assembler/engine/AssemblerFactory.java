package de.zalronix.assembler.engine;

import de.zalronix.assembler.api.Assembler;
import de.zalronix.assembler.api.jobs.AssemblerJob;
import de.zalronix.commons.classpath.reflect.TypeIndex;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory to create assemblers by job to be executed.
 */
class AssemblerFactory {

    /**
     * The logger is registered under AsmWorker, so factory messages appear in the worker's log
     * category.
     */
    private static final Logger logger = LoggerFactory.getLogger(AsmWorker.class);
    /**
     * Not volatile and no lock is held: threads calling createAssembler at the same time may run
     * initialize() more than once.
     */
    private static boolean inited = false;

    /**
     * Initialize the assembler index if not done yet, then create the assembler
     * for the job and return it.
     *
     * @param job
     * @return the new assembler instance
     */
    static Assembler createAssembler(AssemblerJob job) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Lazy fallback for callers that did not call initialize() at startup, as AsmWorker.main
        // does.
        if (!inited) {
            initialize();
        }
        Class<? extends Assembler> assemblerClass = getAssembler(job.getAssociatedAssembler());
        // A new instance is made for each job, so assemblers keep no state between jobs.
        return assemblerClass.newInstance();
    }

    /**
     * Scan for all assemblers inside the classpath and append them.
     *
     * @throws java.io.IOException
     * @throws java.lang.ClassNotFoundException
     */
    public static void initialize() throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {

        TypeIndex typeIndex = TypeIndex.getInstance();

        Set<Class<? extends Assembler>> candidates = typeIndex.getImplementations(Assembler.class);
        for (Class<? extends Assembler> candidate : candidates) {
            String assemblerName = createBeanAndGetAssemblerName(candidate);
            // Unique names must not repeat across the classpath. On a duplicate, startup aborts,
            // and the entries already added stay in the map.
            if (uniqueNameToClass.containsKey(assemblerName)) {
                logger.error("Duplicate unique name " + assemblerName);
                logger.error("Found in " + candidate.getName());
                logger.error("Perviously found in " + uniqueNameToClass.get(assemblerName));
                throw new IOException("Duplicate Assembler found!");
            }
            uniqueNameToClass.put(assemblerName, candidate);
        }
        inited = true;
    }
    /**
     * Maps an assembler's unique name to its class. Jobs choose an assembler by the name from
     * getAssociatedAssembler.
     */
    private static final Map<String, Class<? extends Assembler>> uniqueNameToClass = new HashMap<String, Class<? extends Assembler>>();

    /**
     * Get the assembler class with that name.
     *
     * @param associatedAssembler reverence the desired class by unique name
     * @return the assembler class as per unique name
     */
    private static Class<? extends Assembler> getAssembler(String associatedAssembler) throws IOException {
        Class<? extends Assembler> clazz = uniqueNameToClass.get(associatedAssembler);
        if (clazz == null) {
            throw new IOException("Could not find clazz for unique assembler name " + associatedAssembler);
        }
        return clazz;
    }

    /**
     * Instantiate the assembler and return its unique name.
     *
     * @param clazz the assembler class
     * @return the unique assembler name, referential means for a job to address
     * this assembler
     */
    private static String createBeanAndGetAssemblerName(Class<? extends Assembler> clazz) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        logger.info("Found Assembler " + clazz.getName());
        // Each candidate needs a public no-arg constructor. It is created only to read its unique
        // name.
        Assembler assembler = clazz.newInstance();
        logger.info("Referenced as " + assembler.getUniqueAssemblerName());
        return assembler.getUniqueAssemblerName();
    }
}
