/*
 * Part of the platform stand-in: the SQL database behind DB.query, handed on to H2. The URL is
 * the system property wtp.db.url, by default an in-memory database of this process. On the first
 * connection it runs every schema.sql of the class path (the tables the code's SQL reads, each
 * shipped by its module). A record the store saves or deletes is a row of its entity's table
 * t_ENTITY where the schema holds one: column fNAME holds field NAME (fid the id), or the id of
 * link NAME (fNAMEid).
 */
package host;

import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import kd.bos.dataentity.entity.DynamicObject;

public class SqlDatabase {

    private static boolean schemaRun;
    private static final Map<String, List<String>> columns = new HashMap<>();

    public static synchronized Connection connect() throws SQLException {
        Connection connection = DriverManager.getConnection(System.getProperty("wtp.db.url", "jdbc:h2:mem:wtp;DB_CLOSE_DELAY=-1;MODE=MySQL"));
        if (!schemaRun) {
            schemaRun = true;
            try (Statement statement = connection.createStatement()) {
                for (URL schema : Collections.list(SqlDatabase.class.getClassLoader().getResources("schema.sql"))) {
                    try (Scanner statements = new Scanner(schema.openStream(), "UTF-8").useDelimiter(";")) {
                        while (statements.hasNext()) {
                            String sql = statements.next().replaceAll("(?m)^--.*$", "").trim();
                            if (!sql.isEmpty()) {
                                statement.execute(sql);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new SQLException(e);
            }
        }
        return connection;
    }

    /** Runs one statement: a query prints its rows, an update its count. */
    public static String execute(String sql) throws SQLException {
        try (Connection connection = connect(); Statement statement = connection.createStatement()) {
            if (!statement.execute(sql)) {
                return statement.getUpdateCount() + " rows changed";
            }
            StringBuilder text = new StringBuilder();
            try (ResultSet rows = statement.getResultSet()) {
                int columns = rows.getMetaData().getColumnCount();
                while (rows.next()) {
                    for (int i = 1; i <= columns; i++) {
                        text.append(i > 1 ? ", " : "").append(rows.getMetaData().getColumnLabel(i).toLowerCase()).append('=').append(rows.getObject(i));
                    }
                    text.append('\n');
                }
            }
            return text.append("(end of rows)").toString();
        }
    }

    /** Writes a saved record of ENTITY as its table's row (replacing the row of its id); a record is deleted when given null. */
    static void write(String entity, Object id, DynamicObject record) {
        String table = "t_" + entity;
        try {
            if (!columns.containsKey(table)) {
                List<String> names = new ArrayList<>();
                try (Connection connection = connect(); ResultSet found = connection.getMetaData().getColumns(null, null, table.toUpperCase(Locale.ROOT), null)) {
                    while (found.next()) {
                        names.add(found.getString("COLUMN_NAME").toLowerCase(Locale.ROOT));
                    }
                }
                columns.put(table, names);
            }
            List<String> names = columns.get(table);
            if (!names.contains("fid")) {
                return;
            }
            try (Connection connection = connect(); PreparedStatement delete = connection.prepareStatement("delete from " + table + " where fid = ?")) {
                delete.setObject(1, DynamicObject.toLong(id));
                delete.executeUpdate();
                if (record == null) {
                    return;
                }
                try (PreparedStatement insert = connection.prepareStatement("insert into " + table + " (" + String.join(", ", names) + ") values ("
                        + String.join(", ", Collections.nCopies(names.size(), "?")) + ")")) {
                    for (int i = 0; i < names.size(); i++) {
                        String field = names.get(i).substring(1);
                        if (!record.containsProperty(field) && field.endsWith("id")) {
                            field = field.substring(0, field.length() - 2);
                        }
                        Object value = record.get(field);
                        insert.setObject(i + 1, value instanceof DynamicObject ? DynamicObject.idOf(value) : Store.plain(value));
                    }
                    insert.executeUpdate();
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
