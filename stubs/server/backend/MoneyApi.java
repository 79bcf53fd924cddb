// Stand-in for the app's backend: Me tab part two endpoints (earnings, withdrawal, bank cards, my rewards, recommend).
package backend;

final class MoneyApi {
    static void register(BackendServer s) {
    }
}
