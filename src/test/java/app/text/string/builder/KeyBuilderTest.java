/*
 * Checks that KeyBuilder joins strings in argument order, whether by concat, by build into a
 * builder sized with withCapacity, or by create followed by append; spaces are kept as given.
 */
package app.text.string.builder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KeyBuilderTest {
    @Test
    public void joinsPartsInOrder() {
        assertEquals("vcode_in", KeyBuilder.concat("vcode", "_in"));
        assertEquals("SELECT * FROM ads LIMIT 0",
                KeyBuilder.build(KeyBuilder.withCapacity("ads", 22), "SELECT * FROM ", "ads", " LIMIT 0"));
        assertEquals("adId is  error 7", KeyBuilder.create("adId is  error ").append("7").toString());
    }
}
