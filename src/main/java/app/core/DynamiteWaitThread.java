/*
 * Low-priority thread that waits forever on its own monitor; a notify only restarts the wait, and
 * only an interrupt lets run return.
 */
package app.core;

public final class DynamiteWaitThread
        extends Thread {
    public DynamiteWaitThread(ThreadGroup threadGroup) {
        super(threadGroup, "GmsDynamite");
    }

    @Override
    public final void run() {
        // Priority 19 is Android's lowest thread priority, so this idle thread does not compete
        // with other work.
        android.os.Process.setThreadPriority(19);
        synchronized (this) {
            try {
                for (; ; ) {
                    wait();
                }
            } catch (InterruptedException e) {
            }
        }
    }
}
