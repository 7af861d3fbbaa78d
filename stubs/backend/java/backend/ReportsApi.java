// Stand-in for the app's one backend (stubs/backend): the endpoints of reports.
package backend;

final class ReportsApi {

    static void register(Backend b) {
    }
}
