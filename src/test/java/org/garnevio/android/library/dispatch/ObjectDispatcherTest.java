/*
 * Checks ObjectDispatcher with a handler that records each item and the thread it ran on, and
 * counts down a latch when the item "end" arrives. The lists are copy-on-write because the handler
 * runs on the dispatch thread while the test thread reads them.
 */
package org.garnevio.android.library.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ObjectDispatcherTest {

    private final List<String> handled = new CopyOnWriteArrayList<String>();
    private final List<Thread> threads = new CopyOnWriteArrayList<Thread>();
    private final CountDownLatch ended = new CountDownLatch(1);

    private final ObjectDispatcher<String> dispatcher = new ObjectDispatcher<String>(new ObjectHandler<String>() {
        @Override
        public void handle(String item) {
            handled.add(item);
            threads.add(Thread.currentThread());
            if (item.equals("end")) {
                ended.countDown();
            }
        }
    });

    @Test
    public void equalItemsAreEachHandled() throws Exception {
        // Items queued before dispatch is enabled are still handled once the dispatcher is
        // notified, in order and with the duplicate kept.
        dispatcher.enqueue("a");
        dispatcher.enqueue("a");
        dispatcher.enqueue("end");
        dispatcher.enableDispatch();
        dispatcher.notifyDispatcher();
        ended.await(5, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("a", "a", "end"), handled);
    }

    @Test
    public void restartStopsTheOldThread() throws Exception {
        // The first recorded thread is the one that handled "end"; after the restart it must die
        // within five seconds.
        dispatcher.enableDispatch();
        dispatcher.enqueue("end");
        ended.await(5, TimeUnit.SECONDS);
        dispatcher.restartDispatchThread();
        threads.get(0).join(5000);
        assertFalse(threads.get(0).isAlive());
    }
}
