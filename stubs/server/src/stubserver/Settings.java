/*
 * Stand-in for the app's backend (stub server): the settings area's endpoints that are not
 * account endpoints.
 * Filled by that area's work, one s.on(path, endpoint) per path the app calls.
 */
package stubserver;

final class Settings {
	private Settings() {
	}

	static void register(StubServer s) {
	}
}
