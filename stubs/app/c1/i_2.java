package c1;

import U0.t_2;

import app.events.EventRecord;

/**
 * Stand-in for the data transport's TransportContext (the transport runtime is not served): the
 * backend an event goes to, with its priority and extras. a() is TransportContext.builder().
 */
public class i_2 extends EventRecord {
    public Object priority;
    public byte[] extras;

    public static t_2 a() {
        return new t_2();
    }
}
