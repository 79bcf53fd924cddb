// Stand-in for the app's backend: Me tab part one endpoints (profile, consult settings, consult times).
package backend;

final class ProfileApi {
    static void register(BackendServer s) {
    }
}
