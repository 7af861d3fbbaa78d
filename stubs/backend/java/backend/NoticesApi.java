// Stand-in for the app's one backend (stubs/backend): the endpoints of notices, company news, must-read articles and favourites.
package backend;

final class NoticesApi {

    static void register(Backend b) {
    }
}
