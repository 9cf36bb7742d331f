/*
 * Stand-in for the app's backend (stub server): the album endpoints (add, edit, delete and list
 * albums).
 * Filled by that area's work, one s.on(path, endpoint) per path the app calls.
 */
package stubserver;

final class Albums {
	private Albums() {
	}

	static void register(StubServer s) {
	}
}
