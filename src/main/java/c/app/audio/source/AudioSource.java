/*
 * Runs ffmpeg to decode a file into raw little-endian 16-bit stereo samples at 44100 Hz. The
 * samples are held in memory as a ShortBuffer laid over the whole byte array.
 */
package c.app.audio.source;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * An audio file decoded by ffmpeg to 16-bit PCM, interleaved stereo at 44100 Hz.
 */
public class AudioSource {
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 2;

    private final ShortBuffer samples;

    private AudioSource(ShortBuffer samples) {
        this.samples = samples;
    }

    /**
     * Decodes the whole file into memory. Throws IOException when ffmpeg cannot read it.
     */
    public static AudioSource decode(String path) throws IOException {
        Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-i", path, "-f", "s16le",
                "-ac", String.valueOf(CHANNELS), "-ar", String.valueOf(SAMPLE_RATE), "-")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Reads stdout to its end before calling waitFor, because waiting first could stall once
        // ffmpeg fills the pipe.
        byte[] pcm = process.getInputStream().readAllBytes();
        try {
            if (process.waitFor() != 0) {
                throw new IOException("ffmpeg could not decode " + path);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        // ffmpeg's s16le output is little-endian, so the buffer's order must match or every sample
        // would come out byte-swapped.
        return new AudioSource(ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer());
    }

    public ShortBuffer getSamples() {
        return samples;
    }

    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    public int getChannels() {
        return CHANNELS;
    }

    /**
     * One frame is one left and one right sample: 3 s of audio gives 264600 shorts and 132300
     * frames.
     */
    public int getTotalFrames() {
        return samples.limit() / CHANNELS;
    }
}
