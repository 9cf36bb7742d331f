/*
 * Stand-in for the app's backend (stub server): the public square endpoints (works, ads, work
 * details, likes, comments, collections, search).
 * Filled by that area's work, one s.on(path, endpoint) per path the app calls.
 */
package stubserver;

final class Square {
	private Square() {
	}

	static void register(StubServer s) {
	}
}
