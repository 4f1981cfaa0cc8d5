package app.work.model;

import androidx.work.impl.StartStopToken;

/**
 * Stand-in for work-runtime's WorkLauncher (from a later work-runtime than the served 2.8.1):
 * stops a work with a stop reason (MovieTask case 7).
 */
public interface WorkLauncher {
    void stopWork(StartStopToken token, int reason);
}
