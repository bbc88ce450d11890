/*
 * Checked exception for voice-search failures, built from a message and optionally a cause.
 */
package app.voice;

public class VoiceSearchException extends Exception {
  public VoiceSearchException(String message) {
    super(message);
  }

  public VoiceSearchException(String message, Throwable cause) {
    super(message, cause);
  }
}
