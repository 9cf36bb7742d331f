/*
 * Stand-in for the app's backend (stub server): one file of a multipart/form-data request.
 */
package stubserver;

public final class Upload {
	/** The form field name, e.g. "file". */
	public final String name;
	/** The file name the client gave, e.g. "cache1700000000000.png". */
	public final String filename;
	public final byte[] data;

	public Upload(String name, String filename, byte[] data) {
		this.name = name;
		this.filename = filename;
		this.data = data;
	}
}
