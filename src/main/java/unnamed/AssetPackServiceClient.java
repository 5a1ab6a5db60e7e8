package unnamed;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The asset-pack side of this app: its package name and the connection to the store's service. */
public final class AssetPackServiceClient {
    private static final Logger LOGGER = new Logger("AssetPackServiceClient");

    private final String packageName;
    private final Connection connection;

    public AssetPackServiceClient(String packageName, Connection connection) {
        this.packageName = packageName;
        this.connection = connection;
    }

    public static Connection getConnection(AssetPackServiceClient client) {
        return client.connection;
    }

    public static String getPackageName(AssetPackServiceClient client) {
        return client.packageName;
    }

    /** One bundle per pack, holding its name and its state under "pack_name" and "status". */
    public static List<Bundle> toBundles(Map<?, ?> packs) {
        List<Bundle> bundles = new ArrayList<>();
        for (Map.Entry<?, ?> entry : packs.entrySet()) {
            Bundle bundle = new Bundle();
            bundle.putString("pack_name", String.valueOf(entry.getKey()));
            bundle.putString("status", String.valueOf(entry.getValue()));
            bundles.add(bundle);
        }
        return bundles;
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    /** The bound service, once connected. */
    public static final class Connection {
        private Object service;

        public synchronized void setService(Object service) {
            this.service = service;
        }

        public synchronized Object getService() {
            if (service == null) {
                throw new IllegalStateException("Asset module service is not connected");
            }
            return service;
        }
    }

    /** Logs with a fixed tag. */
    public static final class Logger {
        private final String tag;

        public Logger(String tag) {
            this.tag = tag;
        }

        public void error(Throwable throwable, String message) {
            Log.e(tag, message, throwable);
        }
    }
}
