// Stand-in for the dispatch API server (test support, not part of the app): the list of endpoint groups.
package stubserver;

import java.util.Arrays;
import java.util.List;

/**
 * The endpoint groups the server runs. To add a group: write a class implementing
 * {@link ApiModule} in this package and add one line to this list.
 */
public final class Modules {

    private Modules() {
    }

    public static List<ApiModule> all() {
        return Arrays.asList(
                new KeyExchangeModule(),
                new LoginModule(),
                new ConfigModule(),
                new RegistrationModule(),
                new ChatModule(),
                new ProfileModule(),
                new BalanceModule(),
                new StatisticsModule(),
                new MapModule(),
                new OrdersModule(),
                new InboxModule(),
                new SelectionModule(),
                new GeozoneModule(),
                new AutoInspectionModule(),
                new LeagueModule(),
                new PaidShiftsModule(),
                new GeoLookupModule()
        );
    }
}
