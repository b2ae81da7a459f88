/*
 * Stand-in for the sibling HR platform app's image address helper (kd.hr.hbp): a stored picture's
 * full address; one that already is an address stays as it is.
 */
package kd.hr.hbp.common.util;

import kd.bos.url.UrlService;

public class HRImageUrlUtil {

    public static String getImageFullUrl(String path) {
        return HRStringUtils.startsWithIgnoreCase(path, "http") ? path : UrlService.getImageFullUrl(path);
    }
}
