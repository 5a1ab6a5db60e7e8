/*
 * Declares one method that takes a string value for a string key.
 */
package unnamed;

public interface StringSetter {
    void set(String key, String value);
}
