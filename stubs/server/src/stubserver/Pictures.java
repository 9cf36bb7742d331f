/*
 * Stand-in for the app's backend (stub server): the picture endpoints (photo, big image and
 * voice uploads, picture edits and deletes, tags).
 * Filled by that area's work, one s.on(path, endpoint) per path the app calls.
 */
package stubserver;

final class Pictures {
	private Pictures() {
	}

	static void register(StubServer s) {
	}
}
