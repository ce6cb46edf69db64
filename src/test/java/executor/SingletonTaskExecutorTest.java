/*
 * Checks the thread rules of SingletonTaskExecutor: work given to the disk-IO executor runs off
 * the main thread, executeOnMainThread called from that thread only queues its task, and called
 * from the main thread it runs it at once. The log order proves both, since the direct call runs
 * before the earlier-queued task that only runs when the looper is idled.
 */
package executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingletonTaskExecutorTest {
    @Test
    public void diskIoRunsOffMainThreadAndPostsBackToIt() throws Exception {
        final SingletonTaskExecutor executor = SingletonTaskExecutor.getInstance();
        final List<String> log = new ArrayList<String>();
        // Lets the test thread wait until the IO task has queued its main-thread task.
        final CountDownLatch done = new CountDownLatch(1);
        SingletonTaskExecutor.getDiskIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                log.add("io main=" + executor.isMainThread());
                // off the main thread, executeOnMainThread only queues
                executor.executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        log.add("posted main=" + executor.isMainThread());
                    }
                });
                done.countDown();
            }
        });
        // After this, the posted task is queued but not run, since the main looper has not been
        // idled.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Called on the main thread it runs inline, so its entry is logged ahead of the one queued
        // earlier.
        executor.executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                log.add("direct main=" + executor.isMainThread());
            }
        });
        // Only now does the queued task run, on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[io main=false, direct main=true, posted main=true]", log.toString());
    }
}
