package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Creates one instance per key on first use and keeps it. */
public abstract class LazyInstanceCache {
    private final Map<Object, Object> instances = new HashMap<>();

    public abstract Object create(Object key);

    public Object get(Object key) {
        synchronized (instances) {
            Object instance = instances.get(key);
            if (instance == null) {
                instance = create(key);
                instances.put(key, instance);
            }
            return instance;
        }
    }
}
