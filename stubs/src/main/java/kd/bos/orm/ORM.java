/*
 * Stand-in for the platform's ORM (kd.bos): ids from the store's one generator.
 */
package kd.bos.orm;

import host.Store;

public class ORM {

    public static ORM create() {
        return new ORM();
    }

    public long[] genLongIds(String entityName, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = Store.get().newId();
        }
        return ids;
    }
}
