// Stand-in for the app's one backend (stubs/backend): the endpoints of approvals.
package backend;

final class ApprovalsApi {

    static void register(Backend b) {
    }
}
