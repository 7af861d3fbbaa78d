// Stand-in for the app's one backend (stubs/backend): the endpoints of client orders and my clients.
package backend;

final class ClientOrdersApi {

    static void register(Backend b) {
    }
}
