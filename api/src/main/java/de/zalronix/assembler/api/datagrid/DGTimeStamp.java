package de.zalronix.assembler.api.datagrid;

import java.io.Serializable;

/**
 * A data grid timestamp: the hit integer of 'prefix'#'timestampKey', counted up on each reset so
 * that other nodes see a new value.
 *
 */
public class DGTimeStamp implements Serializable {

    private static final long serialVersionUID = 1L;

    private String prefix;
    private String timestampKey;
    /**
     * Starts at 0 and each reset adds one, so after three resets it is 3.
     */
    private int hit = 0;

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getTimestampKey() {
        return timestampKey;
    }

    public void setTimestampKey(String timestampKey) {
        this.timestampKey = timestampKey;
    }

    public int getHit() {
        return hit;
    }

    public void setHit(int hit) {
        this.hit = hit;
    }

    /**
     * Resets the timestamp by changing its hit.
     */
    public void reset() {
        // Each call adds one. Past Integer.MAX_VALUE the count wraps to a negative value.
        hit++;
    }
}
