/*
 * Tests AsmDataStorageAccess over a storage of the simple provider, with the raw storage kept to
 * look beneath it. Values are stored as bytes that do not show the plain text, while keys starting
 * "asmuncrypted_" stay plain. Setting null removes the key, identifiers count up from 1, and the
 * typed getters convert between kinds.
 */
package de.zalronix.assembler.engine;

import static org.junit.jupiter.api.Assertions.*;

import de.zalronix.assembler.api.storage.AsmDataStorage;
import de.zalronix.assembler.api.storage.AsmDataStorageAccess;
import de.zalronix.assembler.engine.bin.provider.AsmDataStorageSimpleCacheProvider;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/** The job storage access over a storage of the engine's simple provider. */
class StorageAccessTest {

    private final AsmDataStorage raw = new AsmDataStorageSimpleCacheProvider().getStorage("job_1");
    private final AsmDataStorageAccess access = new AsmDataStorageAccess(raw);

    @Test
    void valuesAreStoredEncryptedAndUncryptedKeysPlain() throws Exception {
        ArrayList<String> value = new ArrayList<>(java.util.List.of("secret"));
        access.set("list", value);
        assertEquals(value, access.get("list"));
        assertTrue(raw.get("list") instanceof byte[]);
        // ISO-8859-1 maps every byte to one char, so any byte array decodes and the plain word can
        // be searched for.
        assertFalse(new String((byte[]) raw.get("list"), "ISO-8859-1").contains("secret"));

        access.set("asmuncrypted_plain", "visible");
        assertEquals("visible", raw.get("asmuncrypted_plain"));
        assertEquals("visible", access.get("asmuncrypted_plain"));

        // Null removes the key rather than storing a null value.
        access.set("list", null);
        assertFalse(raw.containsKey("list"));
        assertNull(access.get("list"));
    }

    @Test
    void uniqueIdentifiersCountUp() throws Exception {
        assertEquals(1, access.getNextUniqueIdentifier());
        assertEquals(2, access.getNextUniqueIdentifier());
        assertEquals(3, access.getNextUniqueIdentifier());
    }

    @Test
    void fineDataConversions() {
        access.set("number", 42.7d);
        access.set("yes", Boolean.TRUE);
        access.set("numeric", "17");
        access.set("word", "seventeen");
        // 42.7 truncates to 42; it is not rounded to 43.
        assertEquals(42, access.getInteger("number"));
        assertEquals(42L, access.getLong("number"));
        // Boolean true reads as 1 in the number getters.
        assertEquals(1, access.getInteger("yes"));
        assertEquals(1d, access.getDouble("yes"));
        assertEquals(17, access.getInteger("numeric"));
        assertEquals(17f, access.getFloat("numeric"));
        // A non-numeric string reads as 0, while a missing key reads as null.
        assertEquals(0, access.getInteger("word"));
        assertEquals(0L, access.getLong("word"));
        // Any nonzero number reads as true, but a non-boolean word reads as false.
        assertTrue(access.getBoolean("number"));
        assertFalse(access.getBoolean("word"));
        assertNull(access.getInteger("missing"));
        assertNull(access.getString("missing"));
    }
}
