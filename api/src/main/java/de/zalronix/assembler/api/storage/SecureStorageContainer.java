package de.zalronix.assembler.api.storage;

import java.io.Serializable;

/**
 * Contains the value of a storable container.
 *
 */
public class SecureStorageContainer implements Serializable {

    /**
     * Fixed so that serialized containers stay readable while the class layout remains compatible.
     */
    private static final long serialVersionUID = 1L;

    private final Serializable value;

    /**
     * create a storable container.
     *
     * @param value the value.
     */
    public SecureStorageContainer(Serializable value) {
        this.value = value;
    }

    /**
     * Returns the stored value of this container.
     *
     * @return the stored value.
     */
    public Serializable getValue() {
        return value;
    }

}
