package app.ui2;

/**
 * Représente un programme archivé (replay).
 */
public final class ArchiveProgram {
    public String programId;
    public String title;
    public String description;
    public String dayKey; // "YYYY-MM-DD" pour le filtrage jour
    public long startMillis;
    public long endMillis;
    /**
     * Shown as-is in the archive row; nothing here derives it from startMillis.
     */
    public String timeLabel;

    public ArchiveProgram() {
    }
}
