/*
 * Declares an empty final class with no fields or methods.
 */
package app.calvera.ui;

public final class Placeholder {
}
