/*
 * Stand-in for the platform's database access (kd.bos): ids from the store's one generator.
 */
package kd.bos.db;

import host.Store;

public class DB {

    public static long genGlobalLongId() {
        return Store.get().newId();
    }
}
