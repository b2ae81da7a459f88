/*
 * Stand-in for the platform's reader of query rows (kd.bos).
 */
package kd.bos.db;

import java.sql.ResultSet;

public interface ResultSetHandler<T> {
    T handle(ResultSet rs) throws Exception;
}
