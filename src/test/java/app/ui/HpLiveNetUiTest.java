/*
 * Robolectric tests of the network meter that HpLiveNetUi drives through SopCast's handler. Each
 * test fakes received bytes with ShadowTrafficStats or a player's buffer, advances the main looper
 * in 500 ms steps, and checks netLevel, netSpeed and the text in netInfoView. The static player
 * fields are reset after each test because they outlive a single activity.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import b.f.a.a.ea;
import b.f.a.a.n.p;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTrafficStats;
import org.sopcast.android.SopCast;

/** The live network indicator: sampled every 500 ms while a stream plays. */
@RunWith(RobolectricTestRunner.class)
public class HpLiveNetUiTest {
    private SopCast sc;

    @Before
    public void start() {
        AppConfig.serverUrl = "http://127.0.0.1:1/api/v2/auth/";   // a closed port on this machine
        // The activity is created after the URL change, so any sign-in request made while it
        // starts goes to the closed port.
        sc = Robolectric.setupActivity(SopCast.class);
        // restartMonitor starts sampling only while a stream is marked as playing, as the last
        // step of the first test shows.
        sc.playState = PrefKeys.PlayState.PLAYING;
    }

    @After
    public void noPlayer() {
        // playerMode and player are static and would otherwise carry into the next test;
        // playerBufferWeighsIn sets both.
        SopCast.playerMode = 0;
        SopCast.player = null;
    }

    /** Starts the monitor on a first sample, then takes a second one 500 ms later with these bytes received. */
    private void sample(int receivedBytes) {
        // 1000 bytes is the baseline the first sample reads; only the difference to the next
        // reading counts.
        ShadowTrafficStats.setTotalRxBytes(1000);
        HpLiveNetUi.restartMonitor(sc);
        // Runs what is due now, the first sample.
        ShadowLooper.idleMainLooper();
        ShadowTrafficStats.setTotalRxBytes(1000 + receivedBytes);
        // Moving the clock 500 ms lets the next sample read the new total: receivedBytes in half a
        // second, so netSpeed becomes twice that per second.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private static ea player(final long position, final long buffered, final long bitsPerSecond) {
        // Only what the meter reads here is overridden: getCurrentPosition answers the position
        // and b() the buffered value, both in ms as in the cases below.
        ea player = new ea() {
            @Override
            public long getCurrentPosition() {
                return position;
            }

            @Override
            public long b() {
                return buffered;
            }
        };
        // m gets a p whose a() returns the bit rate; 800_000 in the cases below shows as netSpeed
        // 100_000, which is divided by 8.
        player.m = new p() {
            @Override
            public long a() {
                return bitsPerSecond;
            }
        };
        return player;
    }

    @Test
    public void sampledWhilePlayingAndShown() {
        sample(50_000);   // 100000 B/s: level 90, smoothed from 0 to 30
        assertEquals(30, sc.netLevel);
        // 50_000 bytes in 500 ms is 100_000 bytes a second, and the text divides that by 1024 with
        // integer arithmetic, giving 97 KB/s.
        assertEquals(100_000, sc.netSpeed);
        assertEquals("Rede 30% 97 KB/s", sc.netInfoView.getText().toString());

        // The total grows by another 50_000 bytes, the same rate; the expected levels fit a step
        // of a third of the gap: 0 + 90/3 = 30, then 30 + (90 − 30)/3 = 50.
        ShadowTrafficStats.setTotalRxBytes(1000 + 100_000);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(50, sc.netLevel);
        // While playing, the sample leaves the next one pending as message 73.
        assertTrue(SopCast.handler.hasMessages(73));

        // Once stopped, the pending tick runs but schedules no further message 73 and leaves the
        // level as it was.
        sc.playState = PrefKeys.PlayState.STOPPED;
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(SopCast.handler.hasMessages(73));
        assertEquals(50, sc.netLevel);

        HpLiveNetUi.restartMonitor(sc);   // not playing: nothing starts
        assertFalse(SopCast.handler.hasMessages(73));
    }

    @Test
    public void trafficThresholdsAndSmoothing() {
        int[][] cases = {   // bytes in 500 ms, level after one step from 0
                {40_001, 30}, {40_000, 26}, {20_001, 26}, {20_000, 20}, {10_001, 20}, {5_001, 15},
                {2_501, 10}, {751, 6}, {1, 3}, {0, 0}};
        // Each count sits one byte above a step (40_000, 20_000, 10_000, 5_000, 2_500, 750, 0);
        // 40_000 and 20_000 are also tested on the step itself, where the lower level applies.
        for (int[] c : cases) {
            sample(c[0]);
            assertEquals("bytes " + c[0], c[1], sc.netLevel);
            // netSpeed is the raw rate, bytes per 500 ms times 2, untouched by the smoothing.
            assertEquals(c[0] * 2, sc.netSpeed);
        }
    }

    @Test
    public void playerBufferWeighsIn() {
        // playerMode 1 is set for these cases so that the player's buffer is taken into account.
        SopCast.playerMode = 1;
        long[][] cases = {   // position, buffered (ms), level after the first sample
                {1000, 3000, 12},   // 50 %: weighs three quarters, 37, smoothed to 12
                {1000, 1400, 3},    // 10 %: below 15 the level is at least the buffer, 10
                {1000, 1040, 1},    // 1 %: smoothing still moves one step
                {0, 9000, 25},      // full buffer counts 100 %
                {3000, 1000, 0}};   // behind the position: no buffer
        // From the cases, 2000 ms ahead of the position counts as 50 % and 400 ms as 10 %, so 4000
        // ms ahead is a full buffer, and 9000 ms ahead is capped at 100 %.
        for (long[] c : cases) {
            // Clears the level left by the previous case so that each case starts from 0.
            HpLiveNetUi.reset();
            SopCast.player = player(c[0], c[1], 800_000);
            HpLiveNetUi.restartMonitor(sc);
            // Only the first sample runs; since no traffic has been counted yet, netSpeed comes
            // from the player's bit rate, 800_000 / 8 = 100_000.
            ShadowLooper.idleMainLooper();
            assertEquals("buffered " + c[1], c[2], sc.netLevel);
            assertEquals(100_000, sc.netSpeed);   // no traffic seen yet: the meter's estimate, in bytes
        }
    }
}
