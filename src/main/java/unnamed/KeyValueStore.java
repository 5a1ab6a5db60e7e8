package unnamed;

/**
 * Keyed store of KeyValue entries offering only put, remove and contains, with no read.
 */
public interface KeyValueStore {

  /**
   * Put new value.
   *
   * @param key   the field key
   * @param value the field value
   */
  void put(String key, KeyValue value);

  /**
   * Remove value.
   *
   * @param key the field key
   */
  void remove(String key);

  /**
   * Check value exists for key.
   *
   * @param key the field key
   */
  boolean contains(String key);
}
