// Stand-in for the AndroidAudioRecorder library (a device's microphone, not here).
package cafe.adriel.androidaudiorecorder.model;

public enum AudioSampleRate {
    HZ_48000(48000);

    private final int rate;

    AudioSampleRate(int rate) {
        this.rate = rate;
    }

    public int getSampleRate() {
        return rate;
    }
}
