// Stand-in for the app's backend: sign-up, sign-in and password endpoints (SMS codes, register, find password, disease list).
package backend;

final class AccountApi {
    static void register(BackendServer s) {
    }
}
