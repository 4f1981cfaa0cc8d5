package tasks;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play services' task continuation (not served): the task that follows a finished
 * one.
 */
public interface TaskSupplier {
    Object onTaskComplete(Task task);
}
