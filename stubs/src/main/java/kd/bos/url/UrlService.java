/*
 * Stand-in for the platform's URL service (kd.bos): the full address of a stored image on the
 * image server, whose base address the setting wtp.image.url gives (this machine otherwise).
 */
package kd.bos.url;

public class UrlService {

    public static String getImageFullUrl(String path) {
        String base = System.getProperty("wtp.image.url", "http://localhost/image/");
        String relative = path.startsWith("/") ? path.substring(1) : path;
        return (base.endsWith("/") ? base : base + "/") + relative;
    }
}
