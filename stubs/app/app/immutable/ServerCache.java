// Stand-in for a UMP consent SDK internal (a consent-form dependency); no registry serves the SDK.
package app.immutable;

public final class ServerCache {
}
