package U0;

import c1.i_2;

/**
 * Stand-in for the data transport's TransportContext.Builder (the transport runtime is not
 * served): w sets the backend name, B the extras, C the priority, h builds the context.
 */
public final class t_2 {
    public String backendName;
    public byte[] B;
    public Object C;

    public t_2 w(String backendName) {
        this.backendName = backendName;
        return this;
    }

    /**
     * Builds with no backend-name check, unlike the real builder, which throws.
     */
    public i_2 h() {
        i_2 context = new i_2();
        context.backendName = backendName;
        context.priority = C;
        context.extras = B;
        return context;
    }
}
