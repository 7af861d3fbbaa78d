// Stand-in for the app's one backend (stubs/backend): the endpoints of the dashboard, work and personal-centre tabs, unread counts and start-up resources.
package backend;

final class TabsApi {

    static void register(Backend b) {
    }
}
