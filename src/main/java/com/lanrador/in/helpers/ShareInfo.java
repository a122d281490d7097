package com.lanrador.in.helpers;

import android.content.Context;
import android.content.Intent;

public class ShareInfo {

    /*Shares the item as plain text through a chooser: the title as subject, the description and the url as text*/
    public static void shareItem(Context context, String title, String description, String url) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, description + "\n" + url);
        context.startActivity(Intent.createChooser(share, "Share via"));
    }
}
