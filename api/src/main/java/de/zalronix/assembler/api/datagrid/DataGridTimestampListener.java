package de.zalronix.assembler.api.datagrid;

/**
 * Is told when a data grid timestamp has been reset.
 *
 */
public interface DataGridTimestampListener {

    /**
     * Called once the timestamp prefix#timestampKey was reset on any node.
     *
     * @param prefix The prefix of the timestamp.
     * @param timestampKey The key of the timestamp.
     */
    public void dgtimestampReset(String prefix, String timestampKey);
}
