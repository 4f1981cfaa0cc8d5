/*
 * Immutable value for one guide entry. The caller decides the timing through the live and past
 * flags, and the constructor derives isUpcoming from them.
 */
package app.ui2;

/**
 * One programme of a channel's EPG, as shown by the EPG screen. Times are shown as text and kept
 * as Unix seconds; a programme is upcoming when it is neither on air nor over.
 */
public final class EpgProgram {
    public final String title;
    public final String description;
    public final String startTime;
    public final String endTime;
    public final long startEpoch;
    public final long endEpoch;
    public final boolean isLive;
    public final boolean isUpcoming;

    public EpgProgram(String title, String description, String startTime, String endTime,
            long startEpoch, long endEpoch, boolean live, boolean past) {
        this.title = title;
        this.description = description;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startEpoch = startEpoch;
        this.endEpoch = endEpoch;
        this.isLive = live;
        // Example: live false and past false give upcoming, while live true gives false whatever
        // past is. past itself is not kept.
        this.isUpcoming = !live && !past;
    }
}
