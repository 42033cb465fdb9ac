// Stand-in for the Play billing library (obfuscated names a.d.a.a.*): purchases-updated listener.
package a.d.a.a;

import java.util.List;

public interface k {
    void a(int responseCode, List<i> purchases);
}
