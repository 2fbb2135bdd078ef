/*
 * Converts between bytes and a text form that carries 6 bits per character. encode packs every 3
 * bytes into 4 table symbols and pads a short last group with code 61. decode reverses that
 * mapping and returns null rather than throwing on bad input.
 */
package codec;

import java.io.UnsupportedEncodingException;

final class Base64Codec {

    /**
     * Holds 64 entries indexed by a 6-bit value. Only encode reads it; decode rebuilds the same
     * mapping with range arithmetic.
     */
    private static final byte[] alphabet = new byte[]{65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};

    public static byte[] decode(String str) {
        int length = str.length();

        while (true) {
            char end;

            // Only trailing characters with codes 61, 10, 13, 32 and 9 are dropped. A 61 earlier
            // in the text reaches the loop below and makes decode return null.
            while (length > 0 && ((end = str.charAt(length - 1)) == 61 || end == 10 || end == 13 || end == 32 || end == 9)) {
                --length;
            }

            int outputPos = 0;
            int i = 0;
            // This is an upper bound, because length still counts any inner whitespace. For 8
            // symbols it gives 6 bytes, and any unused tail is cut off at the end.
            byte[] output = new byte[(int) (6L * length / 8L)];
            int buffered = 0;

            for (int pos = 0; pos < length; ++pos) {
                char character = str.charAt(pos);
                byte sixBitValue;
                if (character >= 65 && character <= 90) {
                    sixBitValue = (byte) (character - 65);
                } else if (character >= 97 && character <= 122) {
                    sixBitValue = (byte) (character - 71);
                } else if (character >= 48 && character <= 57) {
                    sixBitValue = (byte) (character + 4);
                } else if (character == 43) {
                    sixBitValue = 62;
                } else if (character == 47) {
                    sixBitValue = 63;
                } else if (character != 10 && character != 13 && character != 32) {
                    if (character != 9) {
                        return null;
                    }
                    continue;
                }else{
                    continue;
                }

                // Each symbol adds 6 bits at the bottom, so after every fourth symbol the low 24
                // bits hold three bytes. Older bits shift out of the int and are also dropped by
                // the byte casts.
                buffered = buffered << 6 | sixBitValue;
                ++i;
                if (i % 4 == 0) {
                    output[outputPos++] = (byte) (buffered >> 16);
                    output[outputPos++] = (byte) (buffered >> 8);
                    output[outputPos++] = (byte) buffered;
                }
            }

            switch (i % 4) {
                // A single leftover symbol carries only 6 bits, which is too few for a byte.
                case 1:
                    return null;
                case 2:
                    // Two symbols give 12 bits, and the top 8 of them form one byte. For values 16
                    // and 16, buffered is 1040; shifting left 12 and right 16 yields 65.
                    output[outputPos++] = (byte) (buffered << 12 >> 16);
                    break;
                case 3:
                    buffered = buffered << 6;
                    output[outputPos++] = (byte) (buffered >> 16);
                    output[outputPos++] = (byte) (buffered >> 8);
            }

            if (outputPos == output.length) {
                return output;
            } else {
                byte[] temp = new byte[outputPos];
                System.arraycopy(output, 0, temp, 0, outputPos);
                return temp;
            }
        }
    }

    public static String encode(byte[] input) {
        // The size is at least 4 characters per started group. n = 1 gives 4, and n = 3 gives 6
        // although only 4 are used, so only outputPos bytes become the string.
        byte[] output = new byte[(input.length + 2) * 4 / 3];
        int end = input.length - input.length % 3;
        int outputPos = 0;

        for (int i = 0; i < end; i += 3) {
            // & 255 makes a negative byte 0–255 before shifting. Without it, -1 would shift to a
            // negative index instead of 63.
            output[outputPos++] = alphabet[(input[i] & 255) >> 2];
            output[outputPos++] = alphabet[(input[i] & 3) << 4 | (input[i + 1] & 255) >> 4];
            output[outputPos++] = alphabet[(input[i + 1] & 15) << 2 | (input[i + 2] & 255) >> 6];
            output[outputPos++] = alphabet[input[i + 2] & 63];
        }

        // One leftover byte gives two symbols and two pad codes; two leftover bytes give three
        // symbols and one pad.
        switch (input.length % 3) {
            case 1:
                output[outputPos++] = alphabet[(input[end] & 255) >> 2];
                output[outputPos++] = alphabet[(input[end] & 3) << 4];
                output[outputPos++] = 61;
                output[outputPos++] = 61;
                break;
            case 2:
                output[outputPos++] = alphabet[(input[end] & 255) >> 2];
                output[outputPos++] = alphabet[(input[end] & 3) << 4 | (input[end + 1] & 255) >> 4];
                output[outputPos++] = alphabet[(input[end + 1] & 15) << 2];
                output[outputPos++] = 61;
        }

        try {
            return new String(output, 0, outputPos, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
