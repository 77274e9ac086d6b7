// Stand-in for the IronSource SDK's error: b is its code.
package d.e.c.z0;

public class b_2 {
    public final int b;

    public b_2(int b) {
        this.b = b;
    }
}
