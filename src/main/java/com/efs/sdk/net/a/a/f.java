/*
 * Declares callbacks that take request and response views, plus a method that maps three strings
 * and an InputStream to an InputStream; the nested interfaces stack indexed accessors under string
 * getters.
 */
package com.efs.sdk.net.a.a;

import java.io.InputStream;

public interface f {
    void a(b_2 request);
    void a(d response);
    InputStream a(String k, String l, String v, InputStream resp);
    void a();
    interface b_2 extends c {
        String b();
        String c();
        byte[] d();
    }
    interface d extends e {
    }
    interface e extends a_2 {
        String a();
        int b();
    }
    interface c extends  a_2 {
        String a();
    }
    interface a_2 {
        int e();
        String a(int index);
        String b(int index);
    }
}
