package m1;

/**
 * Stand-in for the data transport's PriorityMapping (the transport runtime is not served): the
 * stored number of a priority back to the priority.
 */
public final class a_2 {
    public enum Priority { DEFAULT, VERY_LOW, HIGHEST }

    private a_2() {
    }

    public static Priority b(int value) {
        if (value < 0 || value >= Priority.values().length) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return Priority.values()[value];
    }
}
