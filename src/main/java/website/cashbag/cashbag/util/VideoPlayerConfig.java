package website.cashbag.cashbag.util;

public class VideoPlayerConfig {

    public static final int MIN_BUFFER_DURATION = 25000; // Minimum number of milliseconds of buffer that
    // the player should attempt to maintain
    public static final int MAX_BUFFER_DURATION = 30000; // Maximum number of milliseconds of buffer that
    // the player should attempt to maintain

    public static final int MIN_PLAYBACK_START_BUFFER = 10000; // Milliseconds of buffer that must be reached
    // before playback will start after a user action
    // that requires rebuffering
    public static final int MIN_PLAYBACK_RESUME_BUFFER = 10000; // Milliseconds of buffer that must be reached
    // before playback will resume after the player has
    // run out of buffer
}
