package app.delegate;

/**
 * The party an InterstitialController works for.
 */
public interface InterstitialDelegate {
}
