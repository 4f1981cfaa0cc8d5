/*
 * Holds one value and one boolean flag that are always set together through reset. kind is kept
 * for telling holders apart, while marker is only a constructor argument and is not stored.
 */
package app.state;

/**
 * Small mutable state slot: a value and a flag, both cleared by reset. The constructor's marker
 * byte and kind only tell holders apart.
 */
public final class StateHolder {
    public final int kind;
    public Object value;
    public boolean flag;

    public StateHolder(byte marker, int kind) {
        this.kind = kind;
    }

    /** Replaces the held value and flag. */
    public void reset(Object value, boolean flag) {
        this.value = value;
        this.flag = flag;
    }
}
