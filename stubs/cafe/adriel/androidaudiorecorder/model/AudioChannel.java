// Stand-in for the AndroidAudioRecorder library (a device's microphone, not here).
package cafe.adriel.androidaudiorecorder.model;

public enum AudioChannel {
    MONO(1);

    private final int count;

    AudioChannel(int count) {
        this.count = count;
    }

    public int getChannelCount() {
        return count;
    }
}
