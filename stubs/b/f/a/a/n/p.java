// Stand-in for the player's default bandwidth meter (obfuscated b.f.a.a.n.p). No stream is played here: no estimate.
package b.f.a.a.n;

public class p implements f {
    /** The bandwidth estimate, in bits per second. */
    public long a() {
        return 0L;
    }
}
