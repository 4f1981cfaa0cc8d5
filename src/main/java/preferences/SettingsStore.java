package preferences;

/**
 * Event store handle held by app.workers.AsyncDependencies; nothing in the app calls it.
 */
public interface SettingsStore {
}
