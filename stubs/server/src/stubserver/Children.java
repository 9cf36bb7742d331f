/*
 * Stand-in for the app's backend (stub server): the children endpoints (add, edit, delete and
 * get children). Table "child" holds rows with the field names of bean/ChildInfo; table
 * "user_child" (user_id, child_id) links children to their users (Accounts fills both at register
 * and reads them in getUser).
 * Filled by that area's work, one s.on(path, endpoint) per path the app calls.
 */
package stubserver;

final class Children {
	private Children() {
	}

	static void register(StubServer s) {
	}
}
