// Stand-in for the AndroidAudioRecorder library (a device's microphone, not here): record()
// writes half a second of silence as a 16-bit PCM WAV file at the given path, with the given
// sample rate and channel count.
package cafe.adriel.androidaudiorecorder;

import android.app.Activity;

import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AndroidAudioRecorder {

    private String filePath;
    private AudioChannel channel = AudioChannel.MONO;
    private AudioSampleRate sampleRate = AudioSampleRate.HZ_48000;

    public static AndroidAudioRecorder with(Activity activity) {
        return new AndroidAudioRecorder();
    }

    public AndroidAudioRecorder setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public AndroidAudioRecorder setColor(int color) {
        return this;
    }

    public AndroidAudioRecorder setRequestCode(int requestCode) {
        return this;
    }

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
        int channels = channel.getChannelCount();
        int rate = sampleRate.getSampleRate();
        int dataSize = rate / 2 * channels * 2;
        ByteBuffer wav = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(rate).putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        wav.put("data".getBytes()).putInt(dataSize);
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            out.write(wav.array());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + filePath, e);
        }
    }
}
