/*
 * Stand-in for the app's backend (stub server): the social endpoints (follows, friends, shares,
 * push notices between users).
 * Filled by that area's work, one s.on(path, endpoint) per path the app calls.
 */
package stubserver;

final class Social {
	private Social() {
	}

	static void register(StubServer s) {
	}
}
