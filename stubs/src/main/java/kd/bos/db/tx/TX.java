/*
 * Stand-in for the platform's transactions (kd.bos): the outermost one takes a copy of the
 * in-memory store and puts it back when it is marked for rollback.
 */
package kd.bos.db.tx;

import host.Store;

public class TX {

    static int depth;

    public static TXHandle required() {
        return new TXHandle(depth++ == 0 ? Store.get().snapshot() : null);
    }

    public static TXHandle requiresNew() {
        return required();
    }
}
