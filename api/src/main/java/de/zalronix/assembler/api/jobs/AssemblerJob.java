package de.zalronix.assembler.api.jobs;

import de.zalronix.assembler.api.FineDataAccess;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An assembler job contains all data an assembler needs in order to execute properly.
 *
 */
public abstract class AssemblerJob extends FineDataAccess implements Serializable {

    /**
     * Zero marks an unset id. Both unity and job accept only a positive value, and only once.
     */
    private long unity = 0l;
    private long job = 0l;
    /**
     * Stored as given; no unit or range is checked here.
     */
    private long timeToExecute = 0l;
    /**
     * Values must be Serializable so the whole job stays serializable. Only subclasses can add
     * entries.
     */
    protected Map<String, Serializable> properties = new HashMap<>();

    /**
     * Create an assembler job. If you have a parent job, always set this parent.
     * The unity identifier is taken over from the parent job.
     *
     * @param parent This may be null.
     */
    protected AssemblerJob(AssemblerJob parent) {
        // A null parent leaves unity at 0, so setUnity can still assign it once later.
        if (parent != null) {
            unity = parent.getUnity();
        }
    }

    /**
     * Returns the name of the assembler this job is intended for.
     *
     * @return The name of the assembler that processes this job.
     */
    abstract public String getAssociatedAssembler();

    /**
     * Set the unity identifier.
     *
     * @param unityId 
     * @throws java.lang.RuntimeException If you try to set this twice.
     */
    public void setUnity(long unityId) {
        if (unity != 0) {
            throw new RuntimeException("Unity cannot be set twice!");
        }
        // Zero is the unset marker, so accepting it would let the id be set a second time.
        if (unityId <= 0) {
            throw new RuntimeException("Unity may not be set to 0 or lower!");
        }
        this.unity = unityId;
    }

    /**
     * Get the unity identifier.
     *
     * @return the unity identifier. Returns 0, if there is an invalid identifier.
     */
    public long getUnity() {
        return this.unity;
    }

    /**
     * Set the current job id.
     *
     * @param jobId 
     * @throws java.lang.RuntimeException If you try to set this twice.
     */
    public void setJob(long jobId) {
        // Same set-once rule as unity: 0 means unset, and only a positive id is accepted.
        if (job != 0) {
            throw new RuntimeException("Job cannot be set twice!");
        }
        if (jobId <= 0) {
            throw new RuntimeException("Job may not be set to 0 or lower!");
        }
        this.job = jobId;
    }

    /**
     * Get the current job Id.
     *
     * @return the current job Id. 0 means an invalid job ID!
     */
    public long getJob() {
        return this.job;
    }

    @Override
    public Serializable get(String key) {
        // Returns null for a key that was never set.
        return properties.get(key);
    }

    /**
     * Set the time the job should be executed.
     *
     * @param timeToExecute The time to execute.
     */
    public void setTimeToExecute(long timeToExecute) {
        this.timeToExecute = timeToExecute;
    }

    /**
     * Get the time to execute a job.
     *
     * @return The time to execute the job.
     */
    public long getTimeToExecute() {
        return timeToExecute;
    }

    /**
     * Returns an iterable of all keys stored in this.
     *
     * @return An iterable with all keys.
     */
    public Iterable<String> keys() {
        // This is a view of the property map's keys, not a copy.
        return properties.keySet();
    }
}
