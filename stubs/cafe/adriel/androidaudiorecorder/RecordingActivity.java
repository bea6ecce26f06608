// Stand-in for the AndroidAudioRecorder library's recorder screen (a device's microphone, not
// here): it writes half a second of silence as a 16-bit PCM WAV file at the given path, with the
// given sample rate and channel count, and finishes with RESULT_OK.
package cafe.adriel.androidaudiorecorder;

import android.app.Activity;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RecordingActivity extends Activity {

    static final String FILE_PATH = "filePath";
    static final String CHANNELS = "channels";
    static final String SAMPLE_RATE = "sampleRate";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String filePath = getIntent().getStringExtra(FILE_PATH);
        int channels = getIntent().getIntExtra(CHANNELS, 1);
        int rate = getIntent().getIntExtra(SAMPLE_RATE, 48000);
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
        setResult(RESULT_OK);
        finish();
    }
}
