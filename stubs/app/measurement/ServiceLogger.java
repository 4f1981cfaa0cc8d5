package measurement;

/**
 * Stand-in for the measurement SDK's service-side logger (Firebase / GMS measurement is not
 * served).
 */
public interface ServiceLogger {
    MeasurementLog getLog();
}
