/*
 * Runs one set of storage rules through AsmStorageServiceImpl for each value of the cache
 * property, both short names and a full provider class name. It also checks that two wrappers of
 * one cache racing for a first identifier get different ones, and that a write on one Infinispan
 * provider reaches a second and a destroy empties it.
 */
package de.zalronix.assembler.engine;

import static de.zalronix.assembler.engine.TestAssembler.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import de.zalronix.assembler.api.storage.AsmDataStorage;
import de.zalronix.assembler.api.storage.AsmDataStorageAccess;
import de.zalronix.assembler.api.storage.AsmStorageException;
import de.zalronix.assembler.api.storage.AsmStorageService;
import de.zalronix.assembler.engine.bin.AsmStorageServiceImpl;
import de.zalronix.assembler.engine.bin.provider.AsmDataStorageEHCacheProvider;
import de.zalronix.assembler.engine.bin.provider.AsmDataStorageInfinispanProvider;
import de.zalronix.assembler.engine.storage.AsmDataStorageBean;
import de.zalronix.assembler.engine.storage.client.AsmDataStorageServiceClient;
import de.zalronix.contex.service.ContexServiceLocator;

import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.Test;

/** AsmStorageServiceImpl over each provider that de.zalronix.assembler.cache names. */
class StorageBackendsTest {

    @ParameterizedTest
    @ValueSource(strings = {"simple", "ehcache", "infinispan", "cxinfinispan",
        "de.zalronix.assembler.engine.bin.provider.AsmDataStorageSimpleCacheProvider"})
    void storageRules(String cache) throws Exception {
        // Set before the service is built, so the service is made for this round's cache.
        System.setProperty("de.zalronix.assembler.cache", cache);
        AsmStorageService service = new AsmStorageServiceImpl();
        // Replaces the service bound in the previous parameter round, as bindService overwrites.
        // It is bound before the bean and its client are built.
        ContexServiceLocator.getInstance().bindService(AsmStorageService.class, service);
        AsmDataStorageBean bean = new AsmDataStorageBean(new AsmDataStorageServiceClient());

        AsmDataStorageAccess created = bean.createStorageOrFail("job_7");
        assertNotNull(created);
        // A second create of the same name gives null instead of the existing storage.
        assertNull(bean.createStorageOrFail("job_7"));
        assertEquals(1, created.getNextUniqueIdentifier());
        assertEquals(2, created.getNextUniqueIdentifier());

        service.set("job_7", "k", "v1");
        // replace acts only when the current value equals the expected one: "other" is not "v1",
        // so nothing changes.
        assertFalse(service.replace("job_7", "k", "other", "v2"));
        assertEquals("v1", service.get("job_7", "k"));
        assertTrue(service.replace("job_7", "k", "v1", "v2"));
        assertEquals("v2", service.get("job_7", "k"));

        // After the destroy, getStorage gives an empty storage whose counter starts at 1 again.
        created.destroy();
        assertTrue(service.isDestroyed("job_7"));
        AsmDataStorageAccess again = bean.getStorage("job_7");
        assertTrue(again.isEmpty());
        assertEquals(1, again.getNextUniqueIdentifier());
    }

    /** Two wrappers of one cache that both find no counter must still be given different identifiers. */
    @Test
    void firstIdentifiersOfTwoWrappersDiffer() throws Exception {
        AsmDataStorageEHCacheProvider ehcache = new AsmDataStorageEHCacheProvider();
        AsmDataStorageInfinispanProvider infinispan = new AsmDataStorageInfinispanProvider();
        ExecutorService worker = Executors.newSingleThreadExecutor();
        for (AsmDataStorage[] pair : new AsmDataStorage[][] {
                {ehcache.getStorage("ids"), ehcache.getStorage("ids")},
                {infinispan.getStorage("ids"), infinispan.getStorage("ids")}}) {
            // Two parties: the submitted task and the test thread are released together, so their
            // two identifier calls overlap. A CyclicBarrier resets after each trip and serves all
            // 300 rounds.
            CyclicBarrier start = new CyclicBarrier(2);
            for (int round = 0; round < 300; round++) {
                // Removing the counter each round makes both wrappers find no counter, the case
                // under test.
                pair[0].remove("asmuncrypted_uniqueidentifier_");
                Future<Long> other = worker.submit(() -> {
                    start.await();
                    return pair[1].getNextUniqueIdentifier();
                });
                start.await();
                // The task is submitted before this thread reaches the barrier, so neither side
                // waits forever.
                assertNotEquals(pair[0].getNextUniqueIdentifier(), other.get(), "round " + round);
            }
        }
        worker.shutdown();
    }

    @Test
    void infinispanReplicatesBetweenNodes() throws Exception {
        // Two provider instances stand for two nodes sharing the cache "shared".
        AsmDataStorage one = new AsmDataStorageInfinispanProvider().getStorage("shared");
        AsmDataStorage two = new AsmDataStorageInfinispanProvider().getStorage("shared");
        one.set("key", "from one");
        waitFor("replicated value", 20000, () -> {
            try {
                return "from one".equals(two.get("key"));
            } catch (AsmStorageException ex) {
                // get throws a checked AsmStorageException, which a BooleanSupplier cannot throw,
                // so it is wrapped.
                throw new IllegalStateException(ex);
            }
        });
        one.destroy();
        // The destroy on one is seen by two, which reads empty.
        assertTrue(two.isEmpty());
    }
}
