/*
 * Empty marker interface that declares no methods for implementers.
 */
package app.error;

public interface Reportable {
}
