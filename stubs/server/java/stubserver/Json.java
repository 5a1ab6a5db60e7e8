// Stand-in for the dispatch API server (test support, not part of the app): a tiny JSON reader/writer.
package stubserver;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Map;

/**
 * Reads and writes JSON text. Values are {@link JsonObject}, {@link JsonArray}, String, Boolean,
 * Number (Integer, Long, BigInteger or Double as the text needs) and {@link #NULL}. The writer
 * also takes Maps, Iterables and arrays of values.
 */
public final class Json {

    /** The JSON null (a Java null is written as null too). */
    public static final Object NULL = new Object() {
        @Override
        public String toString() {
            return "null";
        }
    };

    private Json() {
    }

    /** Parses one JSON value; IllegalArgumentException when the text is not JSON. */
    public static Object parse(String text) {
        Reader r = new Reader(text);
        r.skipSpace();
        Object value = r.value();
        r.skipSpace();
        if (!r.atEnd()) throw r.error("text after the value");
        return value;
    }

    public static JsonObject parseObject(String text) {
        Object value = parse(text);
        if (!(value instanceof JsonObject)) throw new IllegalArgumentException("not a JSON object: " + text);
        return (JsonObject) value;
    }

    public static JsonArray parseArray(String text) {
        Object value = parse(text);
        if (!(value instanceof JsonArray)) throw new IllegalArgumentException("not a JSON array: " + text);
        return (JsonArray) value;
    }

    public static String write(Object value) {
        StringBuilder out = new StringBuilder();
        write(out, value);
        return out.toString();
    }

    static void write(StringBuilder out, Object value) {
        if (value == null || value == NULL) {
            out.append("null");
        } else if (value instanceof String || value instanceof Character || value instanceof Enum) {
            quote(out, value.toString());
        } else if (value instanceof Boolean) {
            out.append(value.toString());
        } else if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                out.append("null");
            } else if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                out.append((long) d);
            } else {
                out.append(BigDecimal.valueOf(d).toPlainString());
            }
        } else if (value instanceof Number) {
            out.append(value.toString());
        } else if (value instanceof JsonObject) {
            ((JsonObject) value).writeTo(out);
        } else if (value instanceof JsonArray) {
            ((JsonArray) value).writeTo(out);
        } else if (value instanceof Map) {
            out.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) out.append(',');
                first = false;
                quote(out, String.valueOf(e.getKey()));
                out.append(':');
                write(out, e.getValue());
            }
            out.append('}');
        } else if (value instanceof Iterable) {
            out.append('[');
            boolean first = true;
            for (Object item : (Iterable<?>) value) {
                if (!first) out.append(',');
                first = false;
                write(out, item);
            }
            out.append(']');
        } else if (value instanceof Object[]) {
            out.append('[');
            Object[] items = (Object[]) value;
            for (int i = 0; i < items.length; i++) {
                if (i > 0) out.append(',');
                write(out, items[i]);
            }
            out.append(']');
        } else if (value instanceof int[]) {
            out.append('[');
            int[] items = (int[]) value;
            for (int i = 0; i < items.length; i++) {
                if (i > 0) out.append(',');
                out.append(items[i]);
            }
            out.append(']');
        } else {
            quote(out, value.toString());
        }
    }

    static void quote(StringBuilder out, String s) {
        out.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                case '\b': out.append("\\b"); break;
                case '\f': out.append("\\f"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        out.append('"');
    }

    /** Coerces a JSON value to an int (numbers, numeric strings, booleans); def otherwise. */
    static int toInt(Object v, int def) {
        if (v instanceof Number) return ((Number) v).intValue();
        if (v instanceof Boolean) return ((Boolean) v) ? 1 : 0;
        if (v instanceof String) {
            try {
                return new BigDecimal(((String) v).trim()).intValue();
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    static long toLong(Object v, long def) {
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof Boolean) return ((Boolean) v) ? 1 : 0;
        if (v instanceof String) {
            try {
                return new BigDecimal(((String) v).trim()).longValue();
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    static double toDouble(Object v, double def) {
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (v instanceof String) {
            try {
                return Double.parseDouble(((String) v).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    static boolean toBoolean(Object v, boolean def) {
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof Number) return ((Number) v).intValue() != 0;
        if (v instanceof String) {
            String s = ((String) v).trim();
            if (s.equals("1") || s.equalsIgnoreCase("true")) return true;
            if (s.equals("0") || s.equalsIgnoreCase("false")) return false;
        }
        return def;
    }

    /** A recursive-descent reader over one text. */
    private static final class Reader {
        private final String s;
        private int pos;

        Reader(String s) {
            this.s = s == null ? "" : s;
        }

        boolean atEnd() {
            return pos >= s.length();
        }

        IllegalArgumentException error(String what) {
            return new IllegalArgumentException("JSON: " + what + " at " + pos);
        }

        void skipSpace() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
        }

        Object value() {
            if (atEnd()) throw error("value expected");
            char c = s.charAt(pos);
            switch (c) {
                case '{': return object();
                case '[': return array();
                case '"': return string();
                case 't': word("true"); return Boolean.TRUE;
                case 'f': word("false"); return Boolean.FALSE;
                case 'n': word("null"); return NULL;
                default:
                    if (c == '-' || (c >= '0' && c <= '9')) return number();
                    throw error("unexpected '" + c + "'");
            }
        }

        private void word(String w) {
            if (!s.startsWith(w, pos)) throw error(w + " expected");
            pos += w.length();
        }

        private JsonObject object() {
            JsonObject o = new JsonObject();
            pos++;
            skipSpace();
            if (!atEnd() && s.charAt(pos) == '}') {
                pos++;
                return o;
            }
            while (true) {
                skipSpace();
                if (atEnd() || s.charAt(pos) != '"') throw error("name expected");
                String name = string();
                skipSpace();
                if (atEnd() || s.charAt(pos) != ':') throw error("':' expected");
                pos++;
                skipSpace();
                o.putRaw(name, value());
                skipSpace();
                if (atEnd()) throw error("'}' expected");
                char c = s.charAt(pos++);
                if (c == '}') return o;
                if (c != ',') throw error("',' or '}' expected");
            }
        }

        private JsonArray array() {
            JsonArray a = new JsonArray();
            pos++;
            skipSpace();
            if (!atEnd() && s.charAt(pos) == ']') {
                pos++;
                return a;
            }
            while (true) {
                skipSpace();
                a.addRaw(value());
                skipSpace();
                if (atEnd()) throw error("']' expected");
                char c = s.charAt(pos++);
                if (c == ']') return a;
                if (c != ',') throw error("',' or ']' expected");
            }
        }

        private String string() {
            pos++;
            StringBuilder b = new StringBuilder();
            while (true) {
                if (atEnd()) throw error("unterminated string");
                char c = s.charAt(pos++);
                if (c == '"') return b.toString();
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                if (atEnd()) throw error("bad escape");
                char e = s.charAt(pos++);
                switch (e) {
                    case '"': b.append('"'); break;
                    case '\\': b.append('\\'); break;
                    case '/': b.append('/'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'n': b.append('\n'); break;
                    case 'r': b.append('\r'); break;
                    case 't': b.append('\t'); break;
                    case 'u':
                        if (pos + 4 > s.length()) throw error("bad \\u escape");
                        try {
                            b.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
                        } catch (NumberFormatException ex) {
                            throw error("bad \\u escape");
                        }
                        pos += 4;
                        break;
                    default:
                        throw error("bad escape \\" + e);
                }
            }
        }

        private Object number() {
            int start = pos;
            if (s.charAt(pos) == '-') pos++;
            boolean fraction = false;
            while (pos < s.length()) {
                char c = s.charAt(pos);
                if (c >= '0' && c <= '9') {
                    pos++;
                } else if (c == '.' || c == 'e' || c == 'E' || c == '+' || c == '-') {
                    fraction = true;
                    pos++;
                } else {
                    break;
                }
            }
            String text = s.substring(start, pos);
            try {
                if (fraction) return Double.parseDouble(text);
                BigInteger big = new BigInteger(text);
                if (big.bitLength() < 32) return big.intValue();
                if (big.bitLength() < 64) return big.longValue();
                return big;
            } catch (NumberFormatException e) {
                throw error("bad number " + text);
            }
        }
    }
}
