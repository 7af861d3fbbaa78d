// Stand-in for the app's one backend (stubs/backend): the endpoints of risk orders.
package backend;

final class OrdersApi {

    static void register(Backend b) {
    }
}
