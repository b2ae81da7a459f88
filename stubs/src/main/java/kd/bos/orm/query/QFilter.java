/*
 * Stand-in for the platform's query filter (kd.bos), evaluated in memory over the store's
 * records: = != <> > >= < <= in, not in, like, is null, is not null; and()/or() change the filter
 * in place and are applied left to right; dotted paths walk links, and a path through entry rows
 * matches when some row matches.
 */
package kd.bos.orm.query;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;

/**
 * Unlike the platform, where a filter becomes a condition in the SQL the database runs, the
 * comparisons here follow this class's own rules for types, case and dates.
 */
public class QFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private String property;
    private final String cp;
    private final Object value;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase(Locale.ROOT);
        this.value = value;
    }

    public QFilter(String property, String cp) {
        this(property, cp, null);
    }

    public QFilter and(QFilter filter) {
        if (filter != null) {
            nests.add(new QFilterNest("AND", filter));
        }
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        if (filter != null) {
            nests.add(new QFilterNest("OR", filter));
        }
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public String getProperty() {
        return property;
    }

    /** Renames the property this filter tests. */
    public void __setProperty(String property) {
        this.property = property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public List<QFilterNest> getNests(boolean withInner) {
        return nests;
    }

    public static class QFilterNest implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String op;
        private final QFilter filter;

        QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public QFilter getFilter() {
            return filter;
        }

        public String getOp() {
            return op;
        }

        public boolean isAnd() {
            return "AND".equals(op);
        }
    }

    /** Whether the record passes all the filters. */
    public static boolean testAll(DynamicObject record, QFilter... filters) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !filter.test(record)) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean test(DynamicObject record) {
        boolean result = testSelf(record);
        for (QFilterNest nest : nests) {
            result = nest.isAnd() ? result && nest.filter.test(record) : result || nest.filter.test(record);
        }
        return result;
    }

    private boolean testSelf(DynamicObject record) {
        if (property == null || "1".equals(property)) {
            return true;
        }
        List<Object> found = new ArrayList<>();
        collect(record, property.trim().toLowerCase(Locale.ROOT).split("\\."), 0, found);
        if (found.isEmpty()) {
            found.add(null);
        }
        for (Object left : found) {
            if (compare(left)) {
                return true;
            }
        }
        return false;
    }

    private static void collect(Object current, String[] path, int at, List<Object> out) {
        if (current instanceof Collection) {
            for (Object row : (Collection<?>) current) {
                collect(row, path, at, out);
            }
            return;
        }
        if (at == path.length) {
            out.add(current instanceof DynamicObject ? ((DynamicObject) current).getPkValue() : current);
            return;
        }
        DynamicObject record = current instanceof DynamicObject ? (DynamicObject) current : DynamicObject.asRecord(current);
        if (record == null) {
            out.add(null);
            return;
        }
        if (!record.containsProperty(path[at]) && !"id".equals(path[at]) && Store.get().byId(record.getPkValue()) != null) {
            record = Store.get().byId(record.getPkValue());
        }
        String rest = String.join(".", Arrays.asList(path).subList(at, path.length));
        if (record.containsProperty(rest)) {
            out.add(record.get(rest));
            return;
        }
        collect(record.get(path[at]), path, at + 1, out);
    }

    private boolean compare(Object left) {
        switch (cp) {
            case "=":
                return equal(left, value);
            case "!=":
            case "<>":
                return !equal(left, value);
            case "in":
                return values().stream().anyMatch(v -> equal(left, v));
            case "not in":
                return values().stream().noneMatch(v -> equal(left, v));
            case "is null":
                return left == null || "".equals(left);
            case "is not null":
                return left != null && !"".equals(left);
            case "like":
                return left != null && value != null && left.toString().toLowerCase(Locale.ROOT).matches(
                        value.toString().toLowerCase(Locale.ROOT).replace(".", "\\.").replace("%", ".*").replace("_", "."));
            case "not like":
                return left == null || value == null || !left.toString().matches(value.toString().replace("%", ".*"));
            default:
                Integer order = order(left, value);
                if (order == null) {
                    return false;
                }
                switch (cp) {
                    case ">": return order > 0;
                    case ">=": return order >= 0;
                    case "<": return order < 0;
                    case "<=": return order <= 0;
                    default: throw new IllegalArgumentException("QFilter: unknown compare " + cp);
                }
        }
    }

    private List<Object> values() {
        if (value instanceof Collection) {
            return new ArrayList<>((Collection<?>) value);
        }
        if (value != null && value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(Array.get(value, i));
            }
            return list;
        }
        return Collections.singletonList(value);
    }

    static boolean equal(Object left, Object right) {
        if (left == null || right == null) {
            return left == null && right == null;
        }
        Integer order = order(left, right);
        return order != null ? order == 0 : normal(left).toString().equals(normal(right).toString());
    }

    private static Object normal(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? "1" : "0";
        }
        if (v instanceof String) {
            Date date = Store.parseDate((String) v);
            if (date != null) {
                return date;
            }
            if ("true".equals(v) || "false".equals(v)) {
                return "true".equals(v) ? "1" : "0";
            }
        }
        return v;
    }

    private static Integer order(Object left, Object right) {
        Object l = normal(left);
        Object r = normal(right);
        if (l instanceof Date && r instanceof Date) {
            return ((Date) l).compareTo((Date) r);
        }
        BigDecimal a = number(l);
        BigDecimal b = number(r);
        if (a != null && b != null) {
            return a.compareTo(b);
        }
        if (l instanceof String && r instanceof String) {
            return ((String) l).compareTo((String) r);
        }
        return null;
    }

    private static BigDecimal number(Object v) {
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof String && ((String) v).matches("-?\\d+(\\.\\d+)?")) {
            return new BigDecimal((String) v);
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(property + " " + cp + (cp.startsWith("is") ? "" : " " + Store.plainText(value)));
        for (QFilterNest nest : nests) {
            text.insert(0, "(").append(") ").append(nest.op).append(" (").append(nest.filter).append(")");
        }
        return text.toString();
    }

    /** This filter as the one filter of an array. */
    public QFilter[] toArray() {
        return new QFilter[]{this};
    }
}
