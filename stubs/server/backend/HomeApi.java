// Stand-in for the app's backend: home tab endpoints (open orders, taking them, approval check, rewards and their answers).
package backend;

final class HomeApi {
    static void register(BackendServer s) {
    }
}
