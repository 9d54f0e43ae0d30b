/*
 * Stand-in for the PdfViewPager library (es.voghdev.pdfviewpager), which no registry serves: file-name helper.
 */
package es.voghdev.pdfviewpager.library.util;

public class FileUtil {

    /** The last path segment of a URL, without its query ("https://h/a/b.pdf?x=1" gives "b.pdf"). */
    public static String extractFileNameFromURL(String url) {
        String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
