package app.install.track;

/**
 * Names the log tag of the install tracking classes.
 */
final class SdkLog {
}
