package webcompat;

/**
 * Stand-in for a newer androidx.webkit WebMessageCompat (string or array-buffer payload; the
 * served webkit 1.4.0 has only strings). type 0 is a string, 1 an array buffer.
 */
public class ClientRequest {
    public final int type;
    public final String data;
    public final byte[] arrayBuffer;

    public ClientRequest(String data) {
        this.type = 0;
        this.data = data;
        this.arrayBuffer = null;
    }

    public ClientRequest(byte[] arrayBuffer) {
        this.type = 1;
        this.data = null;
        this.arrayBuffer = arrayBuffer;
    }
}
