package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils 2's RequestParams: the headers and the form fields (text and files) of an
 * HttpUtils request, sent as one multipart/form-data body.
 */
public class RequestParams {
	private final List<Header> headers = new ArrayList<Header>();
	/** Field names and values in the order added; a value is a String or a File. */
	private final List<Object[]> fields = new ArrayList<Object[]>();

	public void setHeader(String name, String value) {
		headers.add(new BasicHeader(name, value));
	}

	public void addBodyParameter(String name, String value) {
		fields.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		fields.add(new Object[] { name, file });
	}

	public List<Header> getHeaders() {
		return headers;
	}

	/** The multipart/form-data body; each file goes with its own name as file name. */
	public ByteArrayEntity getEntity() throws IOException {
		String boundary = "----xutils" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Object[] field : fields) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"")
					.getBytes("UTF-8"));
			if (field[1] instanceof File) {
				File file = (File) field[1];
				body.write(("; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						body.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
			} else {
				body.write("\r\n\r\n".getBytes("UTF-8"));
				body.write((field[1] == null ? "" : (String) field[1]).getBytes("UTF-8"));
			}
			body.write("\r\n".getBytes("UTF-8"));
		}
		body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		return entity;
	}
}
