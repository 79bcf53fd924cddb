// Stand-in for the app's backend: community endpoints (topics, comments and replies).
package backend;

final class ForumApi {
    static void register(BackendServer s) {
    }
}
