// Stand-in for the billing SDK's request body: a name and its bytes.
package cn.telvebex.sdk.core;

public class RequestBody {
	private final String name;
	private byte[] content = new byte[0];

	public RequestBody(String name) {
		this.name = name;
	}

	public RequestBody setContent(byte[] content) {
		this.content = content;
		return this;
	}

	public byte[] getContent() {
		return content;
	}
}
