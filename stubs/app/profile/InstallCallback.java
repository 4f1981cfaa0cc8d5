package profile;

/**
 * Stand-in for androidx.profileinstaller's diagnostics callback in the shape DelegatingAdapter's
 * copied receiver callback implements (the served ProfileInstaller.DiagnosticsCallback passes codes
 * to both methods).
 */
public interface InstallCallback {
    void onDiagnostic();

    void onResult(int code, Object data);
}
