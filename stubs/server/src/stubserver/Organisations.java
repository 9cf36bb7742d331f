/*
 * Stand-in for the app's backend (stub server): the organisation and activity endpoints (lists,
 * details and their comments).
 * Filled by that area's work, one s.on(path, endpoint) per path the app calls.
 */
package stubserver;

final class Organisations {
	private Organisations() {
	}

	static void register(StubServer s) {
	}
}
