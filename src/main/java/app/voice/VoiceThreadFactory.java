/*
 * Creates daemon threads that all share one fixed name, so threads from this factory do not keep
 * the JVM from exiting.
 */
package app.voice;

import java.util.concurrent.ThreadFactory;

public final class VoiceThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(
                runnable,
                "zalleren-voice-search"
        );
        thread.setDaemon(true);
        return thread;
    }
}
