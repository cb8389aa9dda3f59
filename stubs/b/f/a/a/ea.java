// Stand-in for the media player (obfuscated b.f.a.a.ea). No stream is played here: it stays at 0.
package b.f.a.a;

import b.f.a.a.n.f;

public class ea {
    /** The player's bandwidth meter. */
    public f m;

    public long getCurrentPosition() {
        return 0L;
    }

    /** The buffered position, in ms. */
    public long b() {
        return 0L;
    }
}
