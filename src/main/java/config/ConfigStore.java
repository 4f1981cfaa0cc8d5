package config;

import app.transport.Backend;

/**
 * Backend registry handle held by app.workers.AsyncDependencies (the data transport's
 * BackendRegistry); app.work.TaskRunner's scheduler copy looks backends up by name.
 */
public interface ConfigStore {
    /** The backend registered under the name, or null. */
    Backend get(String backendName);
}
