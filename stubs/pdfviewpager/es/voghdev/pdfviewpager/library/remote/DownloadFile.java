/*
 * Stand-in for the PdfViewPager library (es.voghdev.pdfviewpager), which no registry serves: the
 * downloader interface, with the listener in the forms the app's screens implement.
 */
package es.voghdev.pdfviewpager.library.remote;

public interface DownloadFile {

    void download(String url, String destinationPath);

    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        /** An Error (such as running out of storage) while the file was written. */
        void onFailure(Error e);

        void onProgressUpdate(long progress, long total);
    }
}
