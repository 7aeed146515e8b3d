/*
 * Makes random UUIDs without dashes: getUUID returns the 32 hex digits in upper case, and
 * getUUIDArray decodes the same kind of 32-digit string into 16 bytes.
 */
package org.renbenix.richpicture;

import java.util.Locale;
import java.util.UUID;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.StringUtils;

public class UUIDGenerator {
    public static String getUUID() {
        String ret = UUID.randomUUID().toString();
        return StringUtils.remove(ret, '-').toUpperCase(Locale.ENGLISH);
    }

    public static byte[] getUUIDArray() throws DecoderException {
        String ret = UUID.randomUUID().toString();
        ret = StringUtils.remove(ret, '-');
        return Hex.decodeHex(ret.toCharArray());
    }
}
