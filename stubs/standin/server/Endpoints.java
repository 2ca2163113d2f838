package standin.server;

/**
 * One part's endpoints of the stand-in server: a class of this package that registers its handlers on the routes,
 * listed by one line in {@link StandInServer#ENDPOINTS}. Helpers to use: {@link Request} (query, form and
 * multipart values), {@link Reply} and {@link Json} / {@link Xml} (answers), {@link Store} (the seeded data, the
 * users, tables that keep what the app writes, paging).
 */
public interface Endpoints {
    void register(Routes routes);
}
