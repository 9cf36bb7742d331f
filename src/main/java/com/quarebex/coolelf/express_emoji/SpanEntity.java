package com.quarebex.coolelf.express_emoji;

/**
 * One face picked from the face panel: its tag, such as "[em3]".
 */
public class SpanEntity {
	public String faceName;

	public SpanEntity(String faceName) {
		this.faceName = faceName;
	}
}
