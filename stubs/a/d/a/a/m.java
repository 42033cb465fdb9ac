// Stand-in for the Play billing library (obfuscated names a.d.a.a.*): product details query and its builder.
package a.d.a.a;

import java.util.ArrayList;
import java.util.List;

public class m {
    final List<String> a;
    final String b;

    m(List<String> skus, String type) {
        a = skus;
        b = type;
    }

    public static class a_2 {
        private final List<String> skus = new ArrayList<>();
        private String type;

        public a_2 a(List<String> skuList) {
            skus.addAll(skuList);
            return this;
        }

        public a_2 a(String skuType) {
            type = skuType;
            return this;
        }

        public m a() {
            return new m(skus, type);
        }
    }
}
