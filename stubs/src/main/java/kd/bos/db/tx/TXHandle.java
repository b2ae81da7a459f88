/*
 * Stand-in for the platform's transaction handle (kd.bos), see TX.
 */
package kd.bos.db.tx;

import host.Store;

public class TXHandle implements AutoCloseable {

    private final Store saved;
    private boolean rollback;

    TXHandle(Store saved) {
        this.saved = saved;
    }

    public void markRollback() {
        rollback = true;
    }

    /**
     * Nothing is committed here, since store changes take effect at once; the platform's handle
     * commits its database transaction on close unless marked for rollback.
     */
    @Override
    public void close() {
        TX.depth--;
        if (rollback && saved != null) {
            Store.get().restore(saved);
        }
    }
}
