// Stand-in for the app's one backend (stubs/backend): the endpoints of profiles, top contacts, avatar, company switch, password and QR-code login.
package backend;

final class AccountApi {

    static void register(Backend b) {
    }
}
