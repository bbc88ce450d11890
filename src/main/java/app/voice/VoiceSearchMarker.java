/*
 * Empty final class with no fields or methods; only its type can be used.
 */
package app.voice;

public final class VoiceSearchMarker {
}
