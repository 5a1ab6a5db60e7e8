// Stand-in for the dispatch API server (test support, not part of the app): a group of endpoints.
package stubserver;

/**
 * A group of endpoints. Each module registers its handlers once, when the server is built; the
 * modules the server runs are listed in {@link Modules#all()}.
 */
public interface ApiModule {
    void install(Router router, ServerState state);
}
