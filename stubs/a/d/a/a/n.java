// Stand-in for the Play billing library (obfuscated names a.d.a.a.*): product details listener.
package a.d.a.a;

import java.util.List;

public interface n {
    void a(int responseCode, List<l> details);
}
