package app.voice;

public interface VoiceAnalyticsListener {
  /**
   * Refers to the single shared DefaultListener instance.
   */
  public static final DefaultListener Companion = DefaultListener.INSTANCE;

  public void onEvent(VoiceAnalyticsEvent event);
}
