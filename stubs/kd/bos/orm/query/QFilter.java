package kd.bos.orm.query;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the platform's QFilter: one condition "property cp value" (=, <, <=, >, >=) on a
 * record. Numbers compare as numbers, dates as dates, a reference field by the referenced record's
 * id, and a flag matches both "0"/"1" and false/true. A null on either side matches nothing.
 */
public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public boolean test(DynamicObject record) {
        Comparable<Object> left = comparable(record.get(property));
        Comparable<Object> right = comparable(value);
        if (left == null || right == null) {
            return false;
        }
        int result = left.compareTo(right);
        return switch (cp) {
            case "=" -> result == 0;
            case "<" -> result < 0;
            case "<=" -> result <= 0;
            case ">" -> result > 0;
            case ">=" -> result >= 0;
            default -> throw new IllegalArgumentException("unsupported compare: " + cp);
        };
    }

    @SuppressWarnings("unchecked")
    private static Comparable<Object> comparable(Object value) {
        if (value instanceof DynamicObject reference) {
            value = reference.getLong("id");
        } else if (value instanceof Boolean flag) {
            value = flag ? 1 : 0;
        }
        if (value instanceof Number || value instanceof String && ((String) value).matches("-?\\d+")) {
            value = new BigDecimal(value.toString());
        }
        return (Comparable<Object>) value;
    }
}
