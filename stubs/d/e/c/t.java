// Stand-in for the IronSource SDK's banner size; e is the plain banner.
package d.e.c;

public final class t {
    public static final t e = new t();
}
