/*
 * Checks that AdListParser sorts a long app list by weight, highest first, without tripping the
 * sort's consistency check, and that equal AdCacheKey objects match inside a hash set.
 */
package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdListParserTest {

    @Test
    public void appsSortByWeightAndTiesCompareEqual() throws Exception {
        StringBuilder apps = new StringBuilder();
        // Forty apps with weights i % 3, so weight 0 appears 14 times and weights 1 and 2 appear
        // 13 times each, and most neighbours tie.
        for (int i = 0; i < 40; i++) {
            if (i > 0) apps.append(',');
            apps.append("{\"name\":\"App ").append(i).append("\",\"pkg\":\"com.example.app").append(i)
                    .append("\",\"weight\":").append(i % 3).append(",\"images\":[{\"url\":\"http://img.example/").append(i).append(".png\"}]}");
        }
        String json = "{\"listAdConfig\":{\"count\":2,\"offset\":3,\"interval\":5,\"repeat\":true},"
                + "\"bannerAdConfig\":{\"count\":1,\"offset\":0,\"interval\":10,\"repeat\":false},\"apps\":[" + apps + "]}";

        AdListParser parser = AdListParser.parse(json, false);

        assertEquals(40, parser.appAds.size());
        for (int i = 1; i < parser.appAds.size(); i++) {
            // Each weight must be no smaller than the next one.
            assertTrue(parser.appAds.get(i - 1).weight >= parser.appAds.get(i).weight);
        }
        assertEquals(15, parser.listConfig.interval2);
        // A tie that answered at random would break the sort's contract, which throws on long lists.
        assertEquals(0, parser.appAds.get(0).compareTo(parser.appAds.get(1)));
    }

    @Test
    public void equalCacheKeysFindEachOtherInASet() {
        AdCacheKey key = new AdCacheKey();
        key.timestamp = 1700000000000L;
        key.version = 2;
        key.enabled = true;
        AdCacheKey same = new AdCacheKey();
        same.timestamp = 1700000000000L;
        same.version = 2;
        same.enabled = true;
        // The set finds a separate object only if hashCode and equals both agree on the three
        // equal fields.
        assertTrue(new HashSet<>(Collections.singleton(key)).contains(same));
    }
}
