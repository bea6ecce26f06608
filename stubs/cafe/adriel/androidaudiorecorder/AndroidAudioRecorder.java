// Stand-in for the AndroidAudioRecorder library (a device's microphone, not here): record()
// starts the stand-in recorder screen, RecordingActivity, for a result with the given request
// code; that screen writes the recording at the given path.
package cafe.adriel.androidaudiorecorder;

import android.app.Activity;
import android.content.Intent;

import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

public class AndroidAudioRecorder {

    private final Activity activity;
    private String filePath;
    private int requestCode;
    private AudioChannel channel = AudioChannel.MONO;
    private AudioSampleRate sampleRate = AudioSampleRate.HZ_48000;

    private AndroidAudioRecorder(Activity activity) {
        this.activity = activity;
    }

    public static AndroidAudioRecorder with(Activity activity) {
        return new AndroidAudioRecorder(activity);
    }

    public AndroidAudioRecorder setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    /**
     * The color is ignored in this stub, unlike the library, which tints its recorder screen with
     * it.
     */
    public AndroidAudioRecorder setColor(int color) {
        return this;
    }

    public AndroidAudioRecorder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * The source is ignored here; the library records from it, while this stub's screen writes
     * only silence.
     */
    public AndroidAudioRecorder setSource(AudioSource source) {
        return this;
    }

    public AndroidAudioRecorder setChannel(AudioChannel channel) {
        this.channel = channel;
        return this;
    }

    public AndroidAudioRecorder setSampleRate(AudioSampleRate sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public AndroidAudioRecorder setAutoStart(boolean autoStart) {
        return this;
    }

    public AndroidAudioRecorder setKeepDisplayOn(boolean keepDisplayOn) {
        return this;
    }

    public void record() {
        Intent intent = new Intent(activity, RecordingActivity.class)
                .putExtra(RecordingActivity.FILE_PATH, filePath)
                .putExtra(RecordingActivity.CHANNELS, channel.getChannelCount())
                .putExtra(RecordingActivity.SAMPLE_RATE, sampleRate.getSampleRate());
        activity.startActivityForResult(intent, requestCode);
    }
}
