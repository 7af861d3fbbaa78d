// Stand-in for the app's one backend (stubs/backend): the endpoints of the contacts database and top contacts.
package backend;

final class ContactsApi {

    static void register(Backend b) {
    }
}
