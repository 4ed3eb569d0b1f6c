/*
 * Every lookup runs query, which keeps the records that pass all filters from a per-entity list
 * read once under a lock and kept in RECORDS. Reference cells are resolved during parsing by a
 * nested single-record lookup in the referenced entity, so that entity's file is loaded first.
 */
package kd.bos.servicehelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the platform's BusinessDataServiceHelper: reads each entity's records once from the
 * CSV file data/ENTITY.csv on the classpath (a header row of field names, dates as yyyy-MM-dd, flags
 * as 0/1, a reference as the referenced record's id) and answers queries over them. A selector is
 * not applied: whole records are returned.
 */
public class BusinessDataServiceHelper {

    /** Reference fields and the entity each refers to. */
    private static final Map<String, String> REFERENCES =
            Map.of("periodtype", "bd_periodtype", "startperiod", "bd_period", "currentperiod", "bd_period");

    private static final Map<String, List<DynamicObject>> RECORDS = new HashMap<>();

    public static Map<Object, DynamicObject> loadFromCache(DynamicObjectType type, QFilter[] filters) {
        return byId(query(type.getName(), filters));
    }

    @SuppressWarnings("unchecked")
    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selector, QFilter[] filters,
            String orderBy) {
        String[] order = orderBy.trim().split("\\s+");
        Comparator<DynamicObject> comparator = Comparator.comparing(o -> (Comparable<Object>) o.get(order[0]));
        if (order.length > 1 && "desc".equalsIgnoreCase(order[1])) {
            comparator = comparator.reversed();
        }
        List<DynamicObject> found = query(entityName, filters);
        found.sort(comparator);
        return byId(found);
    }

    public static DynamicObject loadSingleFromCache(String entityName, QFilter[] filters) {
        List<DynamicObject> found = query(entityName, filters);
        return found.isEmpty() ? null : found.get(0);
    }

    public static DynamicObject loadSingleFromCache(String entityName, String selector, QFilter[] filters) {
        return loadSingleFromCache(entityName, filters);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entityName, String selector) {
        return loadSingleFromCache(entityName, new QFilter[] { new QFilter("id", "=", pk) });
    }

    private static Map<Object, DynamicObject> byId(List<DynamicObject> records) {
        Map<Object, DynamicObject> map = new LinkedHashMap<>();
        for (DynamicObject record : records) {
            map.put(record.get("id"), record);
        }
        return map;
    }

    private static List<DynamicObject> query(String entityName, QFilter[] filters) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject record : records(entityName)) {
            if (Arrays.stream(filters).allMatch(filter -> filter.test(record))) {
                found.add(record);
            }
        }
        return found;
    }

    private static synchronized List<DynamicObject> records(String entityName) {
        List<DynamicObject> records = RECORDS.get(entityName);
        if (records != null) {
            return records;
        }
        InputStream in = BusinessDataServiceHelper.class.getResourceAsStream("/data/" + entityName + ".csv");
        if (in == null) {
            throw new IllegalArgumentException("no records for entity " + entityName);
        }
        records = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String[] fields = reader.readLine().split(",");
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.isBlank()) {
                    continue;
                }
                String[] cells = line.split(",", -1);
                DynamicObject record = new DynamicObject();
                for (int i = 0; i < fields.length; i++) {
                    record.set(fields[i], parse(fields[i], cells[i].trim()));
                }
                records.add(record);
            }
        } catch (IOException | ParseException e) {
            throw new IllegalStateException("cannot read records of entity " + entityName, e);
        }
        RECORDS.put(entityName, records);
        return records;
    }

    private static Object parse(String field, String cell) throws ParseException {
        if (cell.isEmpty()) {
            return null;
        }
        if (REFERENCES.containsKey(field)) {
            return loadSingleFromCache(Long.valueOf(cell), REFERENCES.get(field), null);
        }
        if (cell.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return new SimpleDateFormat("yyyy-MM-dd").parse(cell);
        }
        return cell.matches("-?\\d+") ? Long.valueOf(cell) : cell;
    }
}
