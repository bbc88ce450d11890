/*
 * Empty interface with no methods, so implementing it adds a type and no behaviour.
 */
package app.lansano.ui;

public interface MarkerInterface {
}
