/*
 * Stand-in for the platform's thread pools (kd.bos): a task given to run once runs at once on the caller's thread, so the runner sees its effects when the call returns.
 */
package kd.bos.threads;

import kd.bos.logging.LogFactory;

public class ThreadPools {

    /** A failing task does not fail its caller: its error is logged, as a pool thread's would be. */
    public static void executeOnce(String name, Runnable task) {
        try {
            task.run();
        } catch (RuntimeException e) {
            LogFactory.getLog(ThreadPools.class).error(name, e);
        }
    }
}
