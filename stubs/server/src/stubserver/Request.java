/*
 * Stand-in for the app's backend (stub server): the parameters of one request, from the query
 * string and from an application/x-www-form-urlencoded or multipart/form-data body (UTF-8).
 * Body fields win over query fields of the same name.
 */
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {
	private final String path;
	private final Map<String, String> params = new LinkedHashMap<>();
	private final List<Upload> files = new ArrayList<>();

	Request(String path, String rawQuery, String contentType, InputStream body) throws IOException {
		this.path = path;
		parseForm(rawQuery);
		byte[] data = body == null ? new byte[0] : body.readAllBytes();
		String type = contentType == null ? "" : contentType.toLowerCase();
		if (type.startsWith("multipart/form-data")) {
			parseMultipart(data, boundary(contentType));
		} else if (data.length > 0 && (type.isEmpty() || type.startsWith("application/x-www-form-urlencoded"))) {
			parseForm(new String(data, StandardCharsets.UTF_8));
		}
	}

	/** The request path, e.g. "/api/login". */
	public String path() {
		return path;
	}

	/** The value of a parameter, or null when it was not sent. */
	public String param(String name) {
		return params.get(name);
	}

	/** The value of a parameter, or dflt when it was not sent or is empty. */
	public String param(String name, String dflt) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? dflt : v;
	}

	/** The parameter as a number, or dflt when it is absent, empty or not a number. */
	public int intParam(String name, int dflt) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	public Map<String, String> params() {
		return params;
	}

	/** The uploaded file of the given form field, or null. */
	public Upload file(String field) {
		for (Upload u : files) {
			if (u.name.equals(field)) {
				return u;
			}
		}
		return null;
	}

	public List<Upload> files() {
		return files;
	}

	private void parseForm(String text) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
					URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static String boundary(String contentType) {
		for (String part : contentType.split(";")) {
			part = part.trim();
			if (part.toLowerCase().startsWith("boundary=")) {
				String b = part.substring("boundary=".length());
				if (b.length() >= 2 && b.startsWith("\"") && b.endsWith("\"")) {
					b = b.substring(1, b.length() - 1);
				}
				return b;
			}
		}
		throw new IllegalArgumentException("multipart body without boundary");
	}

	/** Splits the body at "--boundary" lines; each part is headers, a blank line, then content. */
	private void parseMultipart(byte[] data, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(data, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
				break; // closing delimiter
			}
			start = skipLineEnd(data, start);
			int next = indexOf(data, delimiter, start);
			if (next < 0) {
				break;
			}
			int end = next;
			// the CRLF before the delimiter belongs to the delimiter
			if (end >= 2 && data[end - 2] == '\r' && data[end - 1] == '\n') {
				end -= 2;
			} else if (end >= 1 && data[end - 1] == '\n') {
				end -= 1;
			}
			readPart(data, start, end);
			at = next;
		}
	}

	private void readPart(byte[] data, int start, int end) {
		int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
		int bodyStart = headerEnd + 4;
		if (headerEnd < 0 || headerEnd > end) {
			headerEnd = indexOf(data, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
			bodyStart = headerEnd + 2;
			if (headerEnd < 0 || headerEnd > end) {
				return;
			}
		}
		String headers = new String(data, start, headerEnd - start, StandardCharsets.UTF_8);
		String name = null;
		String filename = null;
		for (String line : headers.split("\r?\n")) {
			if (line.toLowerCase().startsWith("content-disposition:")) {
				name = attribute(line, "name");
				filename = attribute(line, "filename");
			}
		}
		if (name == null) {
			return;
		}
		byte[] content = new byte[Math.max(0, end - bodyStart)];
		System.arraycopy(data, bodyStart, content, 0, content.length);
		if (filename != null) {
			files.add(new Upload(name, filename, content));
		} else {
			params.put(name, new String(content, StandardCharsets.UTF_8));
		}
	}

	/** The value of name="..." in a Content-Disposition line (not matching inside filename=). */
	private static String attribute(String line, String attr) {
		for (String part : line.split(";")) {
			part = part.trim();
			int eq = part.indexOf('=');
			if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(attr)) {
				String v = part.substring(eq + 1).trim();
				if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	private static int skipLineEnd(byte[] data, int i) {
		if (i < data.length && data[i] == '\r') {
			i++;
		}
		if (i < data.length && data[i] == '\n') {
			i++;
		}
		return i;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
