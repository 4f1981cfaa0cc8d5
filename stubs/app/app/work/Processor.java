package app.work;

import java.util.ArrayList;

/**
 * Stand-in for work-runtime's Processor, whose lock and execution listeners are private in the
 * served 2.8.1 (MovieTask case 5 reports a finished work to them).
 */
public final class Processor {
    public final Object lock = new Object();
    public final ArrayList listeners = new ArrayList();
}
