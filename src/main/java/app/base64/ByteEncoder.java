package app.base64;

public class ByteEncoder {
    /**
     * 64 symbols plus '=' at index 64, which encode uses for padding.
     */
    static public char[] alphabet = new String(
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=").toCharArray();
    /**
     * Maps char codes 0–255 to 6-bit values; -1 marks anything else, including '='.
     */
    static public byte[] decodeTable = new byte[256];


    static {
        // set all bytes in the table to -1
        for (int i = 0; i < 256; i++) decodeTable[i] = (byte) -1;

        for (int i = 'A'; i <= 'Z'; i++)
            decodeTable[i] = (byte) (i - 'A'); // upper case letters
        for (int i = 'a'; i <= 'z'; i++) decodeTable[i] = (byte) (i + 26 - 'a');
        for (int i = '0'; i <= '9'; i++) decodeTable[i] = (byte) (i + 52 - '0');
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
    }


    /**
     * Characters not in the table are skipped, not rejected. Six valid chars give 3*1 + 1 = 4
     * bytes; a remainder of 1 adds nothing, its 6 bits being dropped.
     */
    static public byte[] decode(char[] data) {
        byte[] result;
        int resultLength = data.length;
        for (int i = 0; i < data.length; i++) {
            // The > 255 test must run first, or the table lookup goes out of bounds.
            if ((data[i] > 255) || (decodeTable[data[i]] < 0)) resultLength--;
        }
        // remainder of the count of valid characters
        int remainder = resultLength % 4;
        resultLength = 3 * (resultLength / 4);
        if (remainder == 3) resultLength += 2;
        if (remainder == 2) resultLength++;
        result = new byte[resultLength];
        int p = 0; // writing pointer
        int tmp = 0; // bits of data to decode
        int i = 0; // number of buffered bits
        for (char ch: data) {
            int x = (ch > 255) ? -1 : decodeTable[ch];
            if (x < 0) continue; // skip characters that are not in the table
            i += 6;
            tmp = (tmp << 6) | x;
            // i counts leftover low bits after emitting the top 8; tmp may overflow on long input,
            // harmless since only its low i+8 bits are read.
            if (i >= 8) {
                i -= 8;
                // write 8 bits
                result[p++] = (byte) ((tmp >> i) & 0xFF);
            }
        }
        if (p != result.length)
            throw new Error(
                    "Miscalculated data length (wrote " + p + " instead of " + result.length + ")");
        return result;
    }


    /**
     * Output length is always a multiple of 4: 4 bytes give (4+2)/3*4 = 8 chars ending "==". Empty
     * input gives an empty array.
     */
    static public char[] encode(byte[] plain) {

        // calculate the length and allocate space for result
        char[] encoded = new char[(plain.length + 2) / 3 * 4];

        // main processing loop:
        int iEncoded = 0;
        for (int i = 0; i < plain.length; i += 3) {
            // write a "triple" of bits to result of 3*8 bits:
            int x = (plain[i] & 0xFF) << 8;
            boolean x2 = false, x3 = false;
            if (i + 1 < plain.length) {
                x |= plain[i + 1] & 0xFF;
                x2 = true;
            }
            x <<= 8;
            if (i + 2 < plain.length) {
                x |= plain[i + 2] & 0xFF;
                x3 = true;
            }
            encoded[iEncoded + 3] = alphabet[x3 ? (x & 63) : 64];
            x >>= 6;
            encoded[iEncoded + 2] = alphabet[x2 ? (x & 63) : 64];
            x >>= 6;
            encoded[iEncoded + 1] = alphabet[x & 63];
            x >>= 6;
            encoded[iEncoded + 0] = alphabet[x & 63];
            iEncoded += 4;
        }
        return encoded;
    }
}
