// Stand-in for the dispatch API server (test support, not part of the app): a JSON object.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A JSON object that keeps its members in insertion order. put() returns this, so answers are
 * built in one expression: {@code new JsonObject().put("status", 1).put("b", driver.balance)}.
 * Putting a Java null removes the member (as org.json does); use {@link Json#NULL} for a JSON null.
 */
public final class JsonObject {

    private final LinkedHashMap<String, Object> members = new LinkedHashMap<>();

    public JsonObject() {
    }

    /** A shallow copy of a map's entries. */
    public JsonObject(Map<String, ?> values) {
        for (Map.Entry<String, ?> e : values.entrySet()) put(e.getKey(), e.getValue());
    }

    public JsonObject put(String name, Object value) {
        if (value == null) {
            members.remove(name);
        } else {
            members.put(name, value);
        }
        return this;
    }

    void putRaw(String name, Object value) {
        members.put(name, value);
    }

    public boolean has(String name) {
        return members.containsKey(name);
    }

    /** The member's value (Json.NULL for a JSON null), or null when absent. */
    public Object get(String name) {
        return members.get(name);
    }

    public Object remove(String name) {
        return members.remove(name);
    }

    public Set<String> keys() {
        return members.keySet();
    }

    public int size() {
        return members.size();
    }

    public String optString(String name) {
        return optString(name, "");
    }

    public String optString(String name, String def) {
        Object v = members.get(name);
        if (v == null || v == Json.NULL) return def;
        return v.toString();
    }

    public int optInt(String name, int def) {
        return Json.toInt(members.get(name), def);
    }

    public long optLong(String name, long def) {
        return Json.toLong(members.get(name), def);
    }

    public double optDouble(String name, double def) {
        return Json.toDouble(members.get(name), def);
    }

    public boolean optBoolean(String name, boolean def) {
        return Json.toBoolean(members.get(name), def);
    }

    public JsonObject optObject(String name) {
        Object v = members.get(name);
        return v instanceof JsonObject ? (JsonObject) v : null;
    }

    public JsonArray optArray(String name) {
        Object v = members.get(name);
        return v instanceof JsonArray ? (JsonArray) v : null;
    }

    void writeTo(StringBuilder out) {
        out.append('{');
        boolean first = true;
        for (Map.Entry<String, Object> e : members.entrySet()) {
            if (!first) out.append(',');
            first = false;
            Json.quote(out, e.getKey());
            out.append(':');
            Json.write(out, e.getValue());
        }
        out.append('}');
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        writeTo(out);
        return out.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JsonObject && ((JsonObject) o).members.equals(members);
    }

    @Override
    public int hashCode() {
        return members.hashCode();
    }
}
