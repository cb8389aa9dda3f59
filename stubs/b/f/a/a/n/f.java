// Stand-in for the player's bandwidth meter type (obfuscated b.f.a.a.n.f).
package b.f.a.a.n;

public interface f {
}
