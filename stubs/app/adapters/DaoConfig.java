// Stand-in for a UMP consent SDK internal (the form's dependency binding passed to the form factory); no registry serves the SDK.
package adapters;

public interface DaoConfig {
}
