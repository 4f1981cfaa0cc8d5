// Stand-in for a UMP consent SDK internal (a lazy dependency provider); no registry serves the SDK.
package app.immutable;

public interface InstanceProvider extends Provider2 {
}
