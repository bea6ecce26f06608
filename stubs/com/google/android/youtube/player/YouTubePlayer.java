// Stand-in for the YouTube Android Player API (a player service, not served here).
package com.google.android.youtube.player;

public interface YouTubePlayer {

    enum PlayerStyle {
        DEFAULT
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    void loadVideo(String videoId);

    void setPlayerStyle(PlayerStyle style);
}
