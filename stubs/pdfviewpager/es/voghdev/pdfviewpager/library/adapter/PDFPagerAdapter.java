/*
 * Stand-in for the PdfViewPager library (es.voghdev.pdfviewpager), which no registry serves: a pager
 * adapter over a downloaded PDF (a path relative to the cache folder, as the library reads it). It
 * counts the file's pages; the page renderer is a plain stand-in that shows each page as a blank
 * sheet with its number.
 */
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFPagerAdapter extends PagerAdapter {

    private final Context context;
    private int pageCount;

    public PDFPagerAdapter(Context context, String pdfPath, Window window) {
        this.context = context;
        File file = pdfPath.startsWith("/") ? new File(pdfPath) : new File(context.getCacheDir(), pdfPath);
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            Matcher page = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(text);
            while (page.find())
                pageCount++;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        TextView page = new TextView(context);
        page.setBackgroundColor(Color.WHITE);
        page.setTextColor(Color.DKGRAY);
        page.setGravity(Gravity.CENTER);
        page.setText((position + 1) + " / " + pageCount);
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void close() {
        pageCount = 0;
    }
}
