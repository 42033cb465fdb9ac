// Stand-in for the Play billing library (obfuscated names a.d.a.a.*): purchase history listener.
package a.d.a.a;

import java.util.List;

public interface j {
    void a(int responseCode, List<i> purchases);
}
