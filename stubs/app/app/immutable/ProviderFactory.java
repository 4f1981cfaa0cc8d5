// Stand-in for a UMP consent SDK internal (a dependency factory); no registry serves the SDK.
package app.immutable;

public interface ProviderFactory extends Provider2 {
}
