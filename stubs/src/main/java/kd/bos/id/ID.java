/*
 * Stand-in for the platform's id service (kd.bos): the store's one id generator.
 */
package kd.bos.id;

import host.Store;

public class ID {

    public static long genLongId() {
        return Store.get().newId();
    }
}
