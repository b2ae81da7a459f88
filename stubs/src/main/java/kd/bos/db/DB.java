/*
 * Stand-in for the platform's database access (kd.bos): ids from the store's one generator; SQL
 * queries handed with their parameters to the SQL database (host.SqlDatabase), whatever the route.
 */
package kd.bos.db;

import host.Store;

public class DB {

    public static long genGlobalLongId() {
        return Store.get().newId();
    }

    public static <T> T query(DBRoute route, String sql, SqlParameter[] params, ResultSetHandler<T> handler) {
        try (java.sql.Connection connection = host.SqlDatabase.connect();
             java.sql.PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; params != null && i < params.length; i++) {
                statement.setObject(i + 1, params[i].getValue(), params[i].getDbType());
            }
            try (java.sql.ResultSet rows = statement.executeQuery()) {
                return handler.handle(rows);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
