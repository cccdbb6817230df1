// Stand-in for the console framework: checks of uploaded content.
package com.hp.tpd.share.web;

import java.io.IOException;
import java.io.Reader;

import org.apache.commons.io.IOUtils;

public final class InputValidationUtil {
    private static final int MAX_LICENSE_LENGTH = 64 * 1024;

    private InputValidationUtil() {
    }

    /** True when the content can be a license file: non-blank printable text of at most 64 KiB. */
    public static Boolean validateLicenseContent(Reader content) throws IOException {
        String text = IOUtils.toString(content);
        return !text.isBlank() && text.length() <= MAX_LICENSE_LENGTH
                && text.chars().allMatch(c -> (c >= 0x20 && c < 0x7f) || c == '\n' || c == '\r' || c == '\t');
    }
}
