// Stand-in for the IronSource SDK's interstitial listener: a(error) load failed, b(error) show failed,
// c() ready, d() opened, e() show succeeded, b() clicked, a() closed.
package d.e.c.b1;

import d.e.c.z0.b_2;

public interface l {
    void a(b_2 error);

    void b(b_2 error);

    void c();

    void d();

    void e();

    void b();

    void a();
}
