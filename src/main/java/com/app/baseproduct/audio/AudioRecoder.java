/*
 * Records microphone audio as 16-bit mono PCM at 8 kHz and turns it into a WAV file. init must run
 * first to set bufferSize; startRecord opens the file with a 44-byte gap for the header and starts
 * a reader thread that appends samples while recording is true. stopRecord clears the flag, waits
 * for that thread, then fills in the header with the final sizes and reports the path. recording
 * and writeFailed are volatile because both threads read them; the other fields are touched only
 * on the calling thread.
 */
package com.app.baseproduct.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.app.util.MLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 按住说话的录音：麦克风的 8kHz 单声道 16 位采样在后台线程写进文件，停止时补上 WAV 文件头，
 * 再回调 onRecordFinished(path)。start/stop 由界面线程调用，回调也在这个线程上。
 */
public class AudioRecoder {
    private static final int SAMPLE_RATE = 8000;
    /**
     * Size of the header writeWavHeader writes: 12 bytes of RIFF header, 24 of fmt chunk and 8 of
     * data chunk header.
     */
    private static final int HEADER_SIZE = 44;

    private final IAudioRecoder listener;
    private int bufferSize;
    private AudioRecord audioRecord;
    private RandomAccessFile output;
    private Thread readThread;
    /**
     * Read by the reader loop and cleared on the calling thread to end it.
     */
    private volatile boolean recording;
    /**
     * Set by the reader thread on a write error and read only after the join in stopRecord.
     */
    private volatile boolean writeFailed;
    private String filePath;

    public AudioRecoder(IAudioRecoder listener) {
        this.listener = listener;
    }

    public void init() {
        // getMinBufferSize returns a negative error code when it fails; the fallback 8000 / 5 =
        // 1600 bytes holds 800 samples, 0.1 second of 16-bit mono audio.
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            bufferSize = SAMPLE_RATE / 5;
        }
        listener.onLoadingDone();
    }

    public void startRecord(String path) {
        // A second start while recording is ignored.
        if (recording) {
            return;
        }
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            output = new RandomAccessFile(file, "rw");
            // Truncates any earlier file at this path, then reserves 44 zero bytes so PCM data
            // starts right after the header.
            output.setLength(0);
            output.write(new byte[HEADER_SIZE]);
        } catch (IOException e) {
            MLog.e("XX", "录音文件创建失败:" + e);
            closeOutput();
            // File errors are reported to the listener as onStorageDenied.
            listener.onStorageDenied();
            return;
        }
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // Microphone unavailable: everything is released and the file closed, with no listener
        // callback.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            MLog.e("XX", "麦克风不可用");
            audioRecord.release();
            audioRecord = null;
            closeOutput();
            return;
        }
        // filePath is set only once both the file and the recorder are ready.
        filePath = path;
        audioRecord.startRecording();
        // Both flags are set before the thread starts so its loop runs from the first pass.
        writeFailed = false;
        recording = true;
        // The thread works on these final copies, not on the fields, which finishRecording and
        // closeOutput clear.
        final AudioRecord record = audioRecord;
        final RandomAccessFile file = output;
        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                try {
                    while (recording) {
                        int read = record.read(buffer, 0, buffer.length);
                        // Reads that return zero or a negative error code write nothing and the
                        // loop tries again.
                        if (read > 0) {
                            file.write(buffer, 0, read);
                        }
                    }
                } catch (IOException e) {
                    MLog.e("XX", "录音写入失败:" + e);
                    // The loop ends here, but recording stays true until stopRecord sees
                    // writeFailed.
                    writeFailed = true;
                }
            }
        }, "AudioRecoder");
        readThread.start();
        listener.onRecordStart();
    }

    public void stopRecord() {
        if (!recording) {
            return;
        }
        // The reader thread has finished before the header is written, so no sample write can land
        // after the seek to 0.
        finishRecording();
        if (writeFailed) {
            // After a failed write no header is written and the listener hears onStorageDenied
            // instead of a path.
            closeOutput();
            listener.onStorageDenied();
            return;
        }
        try {
            writeWavHeader();
        } catch (IOException e) {
            // A header failure is only logged; onRecordFinished still reports the path.
            MLog.e("XX", "录音文件头写入失败:" + e);
        }
        closeOutput();
        listener.onRecordFinished(filePath);
    }

    public void release() {
        // Stops and closes without writing a header or calling the listener.
        if (recording) {
            finishRecording();
            closeOutput();
        }
    }

    private void finishRecording() {
        // Clearing the flag and joining before stop ensures the reader is no longer using the
        // recorder when it is stopped and released.
        recording = false;
        try {
            readThread.join();
        } catch (InterruptedException e) {
            // The interrupt status is restored and cleanup goes on.
            Thread.currentThread().interrupt();
        }
        readThread = null;
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
    }

    /**
     * RIFF/WAVE 文件头：PCM，单声道，16 位
     */
    private void writeWavHeader() throws IOException {
        // e.g. 2 seconds give 8000 × 2 × 2 = 32000 bytes of data, a file of 32044 bytes and a RIFF
        // size of 36 + 32000 = 32036. reverseBytes is used because RandomAccessFile writes
        // big-endian while WAV fields are little-endian.
        int dataSize = (int) (output.length() - HEADER_SIZE);
        output.seek(0);
        output.writeBytes("RIFF");
        output.writeInt(Integer.reverseBytes(36 + dataSize));
        output.writeBytes("WAVEfmt ");
        // fmt chunk length 16, then format 1 (PCM) and 1 channel.
        output.writeInt(Integer.reverseBytes(16));
        output.writeShort(Short.reverseBytes((short) 1));
        output.writeShort(Short.reverseBytes((short) 1));
        output.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        // Byte rate 8000 × 2 = 16000 per second, block align 2 bytes, 16 bits per sample.
        output.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
        output.writeShort(Short.reverseBytes((short) 2));
        output.writeShort(Short.reverseBytes((short) 16));
        output.writeBytes("data");
        output.writeInt(Integer.reverseBytes(dataSize));
    }

    private void closeOutput() {
        // A failed close is only logged; the field is nulled either way.
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                MLog.e("XX", "录音文件关闭失败:" + e);
            }
            output = null;
        }
    }
}
