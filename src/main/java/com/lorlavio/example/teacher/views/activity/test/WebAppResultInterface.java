package com.lorlavio.example.teacher.views.activity.test;

import android.app.Activity;
import android.content.Context;

/**
 * The result page's "Android" JavaScript bridge. The page the server renders calls nothing on it,
 * so it only keeps the screen it belongs to.
 */
public class WebAppResultInterface {
    private Context context;
    private Activity activity;

    public WebAppResultInterface(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }
}
