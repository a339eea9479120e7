/*
 * Checks AsmStorageCacheModule as a contex module. start() is false until the property
 * "de.zalronix.assembler.contex.service" is "true". After initialize is called with an empty
 * refreshed parent context, the client context from asmstorageclient.xml gives a storage bean
 * whose write reads back.
 */
package de.zalronix.assembler.engine;

import static org.junit.jupiter.api.Assertions.*;

import de.zalronix.assembler.api.storage.AsmDataStorageAccess;
import de.zalronix.assembler.engine.bin.AsmStorageCacheModule;
import de.zalronix.assembler.engine.storage.AsmDataStorageBean;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.GenericApplicationContext;

/** The storage service as a contex module. */
class StorageCacheModuleTest {

    @Test
    void moduleStartsByPropertyAndServesTheStorageClient() throws Exception {
        AsmStorageCacheModule module = new AsmStorageCacheModule();
        assertFalse(module.start());
        System.setProperty("de.zalronix.assembler.contex.service", "true");
        assertTrue(module.start());

        GenericApplicationContext parent = new GenericApplicationContext();
        // A GenericApplicationContext must be refreshed before it can serve as a parent.
        parent.refresh();
        module.initialize(parent);
        AsmDataStorageBean bean = (AsmDataStorageBean) new ClassPathXmlApplicationContext(
                "de/zalronix/assembler/engine/asmstorageclient.xml").getBean("storage");
        AsmDataStorageAccess storage = bean.getStorage("modulestorage");
        storage.set("answer", 42);
        // A second getStorage of the same name sees the value, so both calls reach one storage.
        assertEquals(42, bean.getStorage("modulestorage").getInteger("answer"));
    }
}
