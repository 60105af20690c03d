/* Stand-in for the billing SDK's request body (outside code): a named block of bytes. */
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

    public String getName() {
        return name;
    }

    public byte[] getContent() {
        return content;
    }
}
