// Stand-in for the IronSource SDK's banner listener: a(error) failed, b() loaded, a() clicked.
package d.e.c.b1;

public interface b_2 {
    void a(d.e.c.z0.b_2 error);

    void b();

    void a();
}
