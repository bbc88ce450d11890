/*
 * Callback interface with a single method that receives a VoiceAnalyticsEvent.
 */
package app.voice;

public interface VoiceAnalyticsListener {
  public void onEvent(VoiceAnalyticsEvent event);
}
