// Stand-in for the app's backend: messages and chat endpoints (taken orders, prescriptions, patient records).
package backend;

final class ChatApi {
    static void register(BackendServer s) {
    }
}
