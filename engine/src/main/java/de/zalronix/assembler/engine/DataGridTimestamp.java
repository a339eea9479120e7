package de.zalronix.assembler.engine;

import de.zalronix.assembler.api.datagrid.DGTimeStamp;
import de.zalronix.assembler.api.datagrid.DataGridTimestampListener;
import de.zalronix.assembler.api.storage.AsmDataStorageAccess;
import de.zalronix.assembler.api.storage.AsmStorageException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DataGridTimestamp is an event listener for timestamp changes on data grid objects.
 * 
 * <b>Object Model:</b><br/>
 * A simple hash timestamp map which maps 'prefix'#'timestampKey' to 'hit integer'.
 * The main storage persistant is always a 'assembler job storage'. This discriminates 
 * two variants:<br/>
 * a) if only a reset of timestamps is required a reset only timestamp object will access the storage each reset call.<br/>
 * b) if a listener is waiting for timestamp changes and therefore other nodes
 * are involved a fullscan over timestampstorage will be done every 30 sek.<br/>
 * 
 * This timestamp is designed for remote nodes (from view of persistence, they have the same persistent as the
 * datagrid). The timestamp wakes up and looks for any changes.
 * 
 */
public class DataGridTimestamp implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(DataGridTimestamp.class);
    /**
     * Shared instance created by getTimestamp(); it is the only variant that starts the polling
     * thread.
     */
    private static DataGridTimestamp timestamp = null;

    public static synchronized DataGridTimestamp getTimestamp() {
        if (timestamp == null) {
            timestamp = new DataGridTimestamp(true);
        }
        return timestamp;
    }

    /**
     * Not cached: each call reads the whole storage again and starts no thread.
     */
    public static DataGridTimestamp createResetOnlyTimestamp() {
        return new DataGridTimestamp(false);
    }
    private final Map<String, ArrayList<DataGridTimestampListener>> listeners = new HashMap<String, ArrayList<DataGridTimestampListener>>();
    private final Map<String, DGTimeStamp> timestamps = new HashMap<String, DGTimeStamp>();

    private DataGridTimestamp(boolean threaded) {
        // Loading the existing timestamps may fail, for example when no connector is
        // available. The instance then starts with an empty map.
        try {
            AsmDataStorageAccess storage = AsmConnector.getConnector().getStorage("__timestamps__");
            for (String key : storage.keySet()) {
                DGTimeStamp stamp = (DGTimeStamp) storage.get(key);
                timestamps.put(key, stamp);
            }
        } catch (Exception ex) {
            //lets start dirty
        }
        if (threaded) {
            new Thread(this).start();
        }
    }

    public void reset(String prefix, String timestampKey) throws ClassNotFoundException, IOException, AsmStorageException {
        AsmDataStorageAccess storage = AsmConnector.getConnector().getStorage("__timestamps__");
        // Refreshes the local map from storage before resetting, under the timestamps lock that
        // the run loop holds too. A stamp that is new or whose hit changed fires, as in the run loop.
        synchronized (timestamps) {
            for (String key : storage.keySet()) {
                DGTimeStamp stamp = (DGTimeStamp) storage.get(key);
                DGTimeStamp old = timestamps.put(key, stamp);
                if (old == null || old.getHit() != stamp.getHit()) {
                    fireReset(stamp.getPrefix(), stamp.getTimestampKey());
                }
            }

            DGTimeStamp stamp = timestamps.get(key(prefix, timestampKey));
            if (stamp == null) {
                stamp = new DGTimeStamp();
                stamp.setPrefix(prefix);
                stamp.setTimestampKey(timestampKey);
                timestamps.put(key(prefix, timestampKey), stamp);
                // The stamp is written back to shared storage after reset, so the polling thread
                // on other nodes sees a changed hit value.
                stamp.reset();
                storage.set(key(prefix, timestampKey), stamp);
            } else {
                stamp.reset();
                storage.set(key(prefix, timestampKey), stamp);
            }
        }
    }

    private String key(String prefix, String timestampKey) {
        StringBuilder sb = new StringBuilder();
        // A null prefix becomes "_null_". A null timestampKey is appended as "null", so prefix "a"
        // gives "a#null". Prefix-wide listeners are stored under that key.
        if (prefix==null) {
            sb.append("_null_");
        } else {
            sb.append(prefix);
        }
        sb.append("#");
        sb.append(timestampKey);
        return sb.toString();
    }

    public void addTimestampListenerForPrefix(String prefix, DataGridTimestampListener listener) {
        addTimestampListener(prefix, null, listener);
    }

    public synchronized void addTimestampListener(String prefix, String timestampKey, DataGridTimestampListener listener) {
        ArrayList<DataGridTimestampListener> list = listeners.get(key(prefix, timestampKey));
        if (list == null) {
            list = new ArrayList<DataGridTimestampListener>();
            listeners.put(key(prefix, timestampKey), list);
        }
        // Adding the same listener twice has no effect, so it is notified once per key.
        if (list.contains(listener)) {
            return;
        }
        list.add(listener);
    }

    public synchronized void removeTimestampListener(String prefix, String timestampKey, DataGridTimestampListener listener) {
        ArrayList<DataGridTimestampListener> list = listeners.get(key(prefix, timestampKey));
        if (list == null) {
            return;
        }
        if (list.contains(listener)) {
            list.remove(listener);
        }
    }

    public void removeTimestampListenerForPrefix(String prefix, DataGridTimestampListener listener) {
        removeTimestampListener(prefix, null, listener);
    }

    /**
     * First notifies listeners for the exact key, then prefix-wide listeners (key with null
     * timestampKey). A listener registered both ways is called twice. Synchronized like adding and
     * removing listeners, so the polling thread never iterates a list that another thread changes.
     */
    private synchronized void fireReset(String prefix, String timestampKey) {
        ArrayList<DataGridTimestampListener> list = listeners.get(key(prefix, timestampKey));
        if (list != null) {
            for (DataGridTimestampListener tl : list) {
                tl.dgtimestampReset(prefix, timestampKey);
            }
        }
        list = listeners.get(key(prefix,null));
        if (list==null) {
            return;
        }
        for (DataGridTimestampListener tl : list) {
            tl.dgtimestampReset(prefix, timestampKey);
        }
        
    }

    @Override
    public void run() {
        while (true) {
            synchronized (timestamps) {
                try {
                    AsmDataStorageAccess storage = AsmConnector.getConnector().getStorage("__timestamps__");
                    for (String key : storage.keySet()) {
                        DGTimeStamp stamp = (DGTimeStamp) storage.get(key);
                        // The map key is rebuilt from the stamp's own prefix and timestampKey,
                        // not from the storage key.
                        DGTimeStamp old = timestamps.get(key(stamp.getPrefix(), stamp.getTimestampKey()));
                        // A stamp not seen before counts as a reset, so the first poll fires
                        // for every stamp that was not loaded at construction.
                        if (old == null) {
                            timestamps.put(key(stamp.getPrefix(), stamp.getTimestampKey()), stamp);
                            fireReset(stamp.getPrefix(), stamp.getTimestampKey());
                        } else {
                            // Only a change in the hit value fires listeners. The local copy
                            // is updated so the same change fires only once.
                            if (stamp.getHit() != old.getHit()) {
                                old.setHit(stamp.getHit());
                                fireReset(stamp.getPrefix(), stamp.getTimestampKey());
                            }
                        }
                    }
                } catch (Throwable t) {
                    log.error("Polling the timestamps failed", t);
                }
            }
            try {
                // Poll interval of 30 seconds, so remote resets reach listeners up to about that
                // late.
                Thread.sleep(30000);
            } catch (InterruptedException e) {

                log.error("Caught exception: ", e);
            }
        }
    }
}
