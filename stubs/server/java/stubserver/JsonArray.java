// Stand-in for the dispatch API server (test support, not part of the app): a JSON array.
package stubserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A JSON array; add() returns this. */
public final class JsonArray implements Iterable<Object> {

    private final ArrayList<Object> items = new ArrayList<>();

    public JsonArray() {
    }

    /** An array of the given values. */
    public static JsonArray of(Object... values) {
        JsonArray a = new JsonArray();
        for (Object v : values) a.add(v);
        return a;
    }

    /** An array of a list's values. */
    public static JsonArray from(Iterable<?> values) {
        JsonArray a = new JsonArray();
        for (Object v : values) a.add(v);
        return a;
    }

    /** Adds a value; a Java null is added as a JSON null. */
    public JsonArray add(Object value) {
        items.add(value == null ? Json.NULL : value);
        return this;
    }

    void addRaw(Object value) {
        items.add(value);
    }

    public Object get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    public String optString(int index) {
        if (index < 0 || index >= items.size()) return "";
        Object v = items.get(index);
        return v == null || v == Json.NULL ? "" : v.toString();
    }

    public int optInt(int index, int def) {
        if (index < 0 || index >= items.size()) return def;
        return Json.toInt(items.get(index), def);
    }

    public JsonObject optObject(int index) {
        if (index < 0 || index >= items.size()) return null;
        Object v = items.get(index);
        return v instanceof JsonObject ? (JsonObject) v : null;
    }

    public List<Object> values() {
        return new ArrayList<>(items);
    }

    @Override
    public Iterator<Object> iterator() {
        return values().iterator();
    }

    void writeTo(StringBuilder out) {
        out.append('[');
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) out.append(',');
            Json.write(out, items.get(i));
        }
        out.append(']');
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        writeTo(out);
        return out.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JsonArray && ((JsonArray) o).items.equals(items);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }
}
