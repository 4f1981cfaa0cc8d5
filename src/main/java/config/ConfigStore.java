package config;

/**
 * Backend registry handle held by app.workers.AsyncDependencies; nothing in the app calls it.
 */
public interface ConfigStore {
}
