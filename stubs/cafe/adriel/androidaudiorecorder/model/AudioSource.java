// Stand-in for the AndroidAudioRecorder library (a device's microphone, not here).
package cafe.adriel.androidaudiorecorder.model;

public enum AudioSource {
    MIC
}
