/*
 * Callback contract that delivers both subscription prices at once, as ready-to-show text.
 */
package app.ads;

/**
 * Receives the two subscription prices (yearly, six-month) as display strings; "..." when unknown.
 */
public interface PriceCallback {
    void onResult(String yearlyPrice, String sixMonthPrice);
}
