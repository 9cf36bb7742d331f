/*
 * Stand-in for the app's backend (stub server): the message endpoints (info lists, details,
 * reminders, push lists).
 * Filled by that area's work, one s.on(path, endpoint) per path the app calls.
 */
package stubserver;

final class Messages {
	private Messages() {
	}

	static void register(StubServer s) {
	}
}
