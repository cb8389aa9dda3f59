/*
 * Samples the app's received byte count while playback is PLAYING and turns it into a 0-100
 * network level and a bytes-per-second figure on the SopCast activity. restartMonitor clears the
 * saved state and sends handler message 73. updateTraffic writes netLevel and netSpeed, sends
 * message 71 and re-queues 73 for 500 ms later. Once playback is no longer PLAYING, it removes
 * pending 73 messages instead. The static fields carry the previous sample and the smoothed level
 * between calls.
 */
package app.ui;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.SystemClock;

import b.f.a.a.ea;
import b.f.a.a.n.f;

import org.sopcast.android.SopCast;

public class HpLiveNetUi {

    /**
     * -1 means there is no previous sample, so the first call after reset measures 0 B/s.
     */
    private static long lastRxBytes = -1L;
    private static long lastSampleTime = 0L;
    private static int smoothedLevel = 0;

    private HpLiveNetUi() {
    }

    public static void reset() {
        Handler handler = SopCast.handler;
        if (handler != null) {
            handler.removeMessages(73);
        }
        lastRxBytes = -1L;
        lastSampleTime = 0L;
        smoothedLevel = 0;
    }

    public static void restartMonitor(SopCast sc) {
        if (sc == null) return;
        Handler handler = SopCast.handler;
        if (handler == null) return;
        if (sc.playState != PrefKeys.PlayState.PLAYING) return;

        reset();
        handler.sendEmptyMessage(73);
    }

    public static void updateTraffic(SopCast sc) {
        if (sc == null) return;
        Handler handler = SopCast.handler;
        if (handler == null) return;

        if (sc.playState != PrefKeys.PlayState.PLAYING) {
            handler.removeMessages(73);
            return;
        }

        long now = SystemClock.elapsedRealtime();
        long rxBytes = TrafficStats.getUidRxBytes(android.os.Process.myUid());

        // Falls back to the device-wide received total when per-UID counters are unsupported.
        if (rxBytes == TrafficStats.UNSUPPORTED) {
            rxBytes = TrafficStats.getTotalRxBytes();
        }

        int liveBps = 0;

        if (lastRxBytes >= 0L) {
            long elapsed = now - lastSampleTime;

            if (elapsed > 0L) {
                long delta = rxBytes - lastRxBytes;
                // A counter that went down is treated as zero traffic rather than as a negative
                // rate.
                if (delta < 0L) delta = 0L;

                // Example: 30000 bytes over 500 ms gives 30000*1000/500 = 60000 B/s, which maps to
                // level 78 below.
                liveBps = (int) ((delta * 1000L) / elapsed);
            }
        }

        lastRxBytes = rxBytes;
        lastSampleTime = now;

        int trafficLevel;

        if (liveBps > 80000) {
            trafficLevel = 90;
        } else if (liveBps > 40000) {
            trafficLevel = 78;
        } else if (liveBps > 20000) {
            trafficLevel = 60;
        } else if (liveBps > 10000) {
            trafficLevel = 45;
        } else if (liveBps > 5000) {
            trafficLevel = 32;
        } else if (liveBps > 1500) {
            trafficLevel = 20;
        } else if (liveBps > 0) {
            trafficLevel = 10;
        } else {
            trafficLevel = 0;
        }

        int bufferPercent = -1;

        // Buffer depth is read only in player mode 1. Any failure here resets bufferPercent to -1,
        // so only traffic counts. Example: 2000 ms buffered gives 2000*100/4000 = 50.
        if (SopCast.playerMode == 1) {
            ea player = SopCast.player;
            if (player != null) {
                try {
                    long pos = player.getCurrentPosition();
                    long buf = player.b();
                    long bufferedMs = buf - pos;

                    if (bufferedMs < 0L) bufferedMs = 0L;

                    // 4 s of buffer counts as full.
                    bufferPercent = (int) ((bufferedMs * 100L) / 4000L);

                    if (bufferPercent > 100) bufferPercent = 100;
                    if (bufferPercent < 0) bufferPercent = 0;

                    f meter = player.m;
                    if (meter instanceof b.f.a.a.n.p) {
                        long bitrateEstimate = ((b.f.a.a.n.p) meter).a();
                        // A bitrate estimate divided by 8 replaces a zero measured speed. It
                        // changes only the reported netSpeed, because trafficLevel has already
                        // been derived.
                        if (bitrateEstimate > 0 && liveBps <= 0) {
                            liveBps = (int) (bitrateEstimate / 8L);
                        }
                    }
                } catch (Throwable ignored) {
                    bufferPercent = -1;
                }
            }
        }

        if (bufferPercent >= 0) {
            // A low buffer never pulls the level below the buffer value; otherwise the buffer weighs three quarters.
            if (bufferPercent < 15) {
                trafficLevel = Math.max(bufferPercent, trafficLevel);
            } else {
                // Examples: buffer 10 with traffic 20 gives max(10, 20) = 20, and buffer 60 with
                // traffic 20 gives (180+20)/4 = 50.
                trafficLevel = (bufferPercent * 3 + trafficLevel) / 4;
            }
        }

        if (trafficLevel > 100) trafficLevel = 100;
        if (trafficLevel < 0) trafficLevel = 0;

        // Smooth toward the new level, moving at least one step when it differs.
        int target = trafficLevel;
        int previous = smoothedLevel;
        // Example: previous 30 and target 90 give (60+90)/3 = 50. Previous 30 and target 31 give
        // 91/3 = 30, so the step rule below makes it 31.
        int smooth = (previous * 2 + target) / 3;

        if (smooth == previous && target != previous) {
            smooth = target > previous ? previous + 1 : previous - 1;
        }

        if (smooth > 100) smooth = 100;
        if (smooth < 0) smooth = 0;

        smoothedLevel = smooth;

        sc.netLevel = smooth;
        sc.netSpeed = liveBps;

        handler.sendEmptyMessage(71);

        // Schedule the next sample in 500 ms.
        handler.removeMessages(73);
        // Removing pending messages first keeps at most one queued sample, even when several calls
        // overlap.
        handler.sendEmptyMessageDelayed(73, 500);
    }
}
