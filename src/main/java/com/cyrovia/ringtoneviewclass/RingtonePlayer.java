/*
 * Streams a fixed block of interleaved 16-bit PCM samples to an AudioTrack in stream mode,
 * starting at a chosen frame, with pause, resume, seek and a completion callback. play() starts a
 * writer thread that copies one-second chunks from the sample buffer into the track. stop() clears
 * the shared playing flag, stops the track and joins that thread. The track's notification marker
 * is set relative to startFrame, so reaching the last frame stops playback and notifies the
 * listener. Reported position adds the track's head position, which restarts at zero after each
 * stop and flush, to startFrame.
 */
package com.cyrovia.ringtoneviewclass;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.nio.Buffer;
import java.nio.ShortBuffer;

import c.app.audio.source.AudioSource;

public class RingtonePlayer {

    public interface CompletionListener {
        public void onCompleted();
    }

    /**
     * Interleaved samples whose position the writer thread moves; each run rewinds it to
     * startFrame times channels.
     */
    private ShortBuffer samples;
    private int channels;
    private int sampleRate;
    /**
     * Frame where the current run began; the track's head counts from here, so getPositionMs adds
     * it and the marker subtracts it.
     */
    private int startFrame;
    private int totalFrames;
    /**
     * Transfer buffer in shorts, reused for every write; each write sends the whole array.
     */
    private short[] chunk;
    private Thread writer;
    /**
     * Loop flag read by the writer thread; stop() clears it before joining, so the loop ends after
     * its current write.
     */
    private boolean playing;
    private AudioTrack track;
    private CompletionListener listener;

    public RingtonePlayer(AudioSource source) {
        this(source.getSamples(), source.getSampleRate(), source.getChannels(), source.getTotalFrames());
    }

    public RingtonePlayer(ShortBuffer samples, int sampleRate, int channels, int totalFrames) {
        this.samples = samples;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.totalFrames = totalFrames;
        this.startFrame = 0;

        int format = (channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO);
        int encoding = AudioFormat.ENCODING_PCM_16BIT;

        // Use at least one second of audio as the buffer size.
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, format, encoding);
        // Example at 44100 Hz stereo: 2 * 44100 * 2 = 176400 bytes, so chunk holds 88200 shorts,
        // which is 44100 frames.
        if (bufferSize < channels * sampleRate * 2) {
            bufferSize = channels * sampleRate * 2;
        }

        chunk = new short[bufferSize / 2];

        track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, format, encoding,
                chunk.length * 2, AudioTrack.MODE_STREAM);
        // The marker counts frames from a head that starts at zero, so totalFrames - 1 is the last
        // frame.
        track.setNotificationMarkerPosition(totalFrames - 1);
        track.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            public void onMarkerReached(AudioTrack track) {
                // Stopping first ends the writer and flushes the track before the listener runs,
                // so isPlaying is false inside onCompleted.
                stop();
                // Callback.
                if (listener != null) {
                    listener.onCompleted();
                }
            }
            public void onPeriodicNotification(AudioTrack track) {}
        });
        writer = null;
        playing = true;
        listener = null;
    }

    public int getPositionMs() {
        // Example: startFrame 22050 plus head 22050 at 44100 Hz is 44100 frames, which gives 1000
        // ms.
        return (int)((startFrame + track.getPlaybackHeadPosition()) * (1000.0 / (double)sampleRate));
    }

    public void seekTo(int ms) {
        boolean wasPlaying = isPlaying();
        stop();
        // Example: 1500 ms at 44100 Hz gives frame 66150; a time past the end is clamped to
        // totalFrames.
        startFrame = (int)(ms * ((double)sampleRate / 1000.0));
        if (startFrame > totalFrames) {
            startFrame = totalFrames;
        }
        // After stop() the head restarts at zero, so the marker is moved back by startFrame to
        // still fall on the last frame.
        track.setNotificationMarkerPosition(totalFrames - 1 - startFrame);
        if (wasPlaying) {
            play();
        }
    }

    public void setListener(CompletionListener listener) {
        this.listener = listener;
    }

    public boolean isPaused() {
        return track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED;
    }

    public boolean isPlaying() {
        return track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    public void pause() {
        if (isPlaying()) {
            track.pause();
        }
    }

    public void release() {
        // Stopping and joining the writer before release keeps writes from reaching a released
        // track.
        stop();
        track.release();
    }

    public void play() {
        // A paused track resumes where it stopped; its writer is still running.
        if (isPaused()) {
            track.play();
        }
        if (isPlaying()) {
            return;
        }

        playing = true;

        // This is the main loop that shuffles bytes into the audio track. This is done on a second
        // thread.
        track.flush();
        // Flushing drops queued data so the new run starts at startFrame with the head at zero.
        track.play();
        writer = new Thread() {
            public void run() {
                ((Buffer) samples).position(startFrame * channels);
                // End of data counted in shorts, not frames.
                int samplesEnd = totalFrames * channels;
                while (samples.position() < samplesEnd && playing) {
                    int remaining = samplesEnd - samples.position();
                    if (remaining >= chunk.length) {
                        samples.get(chunk);
                    } else {
                        // For the last partial chunk, the slots past remaining are zeroed so the
                        // full-length write pads with silence instead of replaying old samples;
                        // for example, 1000 remaining of 88200 leaves 87200 zeros.
                        for (int i = remaining; i < chunk.length; i++) {
                            chunk[i] = 0;
                        }

                        samples.get(chunk, 0, remaining);
                    }

                    track.write(chunk, 0, chunk.length);
                }
            }
        };
        writer.start();
    }

    public void stop() {
        // An already stopped track skips everything, so repeated calls, including the marker
        // callback's, do nothing.
        if (isPlaying() || isPaused()) {
            playing = false;
            track.pause();
            track.stop();
            if (writer != null) {
                try {
                    writer.join();
                } catch (InterruptedException ex) {
                    // Interruption is ignored.
                }
                writer = null;
            }
            // Flushing after the join discards whatever the writer queued before it exited.
            track.flush();
        }
    }
}
