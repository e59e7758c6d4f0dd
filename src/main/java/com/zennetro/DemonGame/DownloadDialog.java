/*
 * Shows a full-screen, untitled dialog for download progress. The background is a stretched
 * "updater" image. A RelativeLayout placed over it holds a horizontal progress bar along the
 * bottom and a right-aligned text line just above the bar. Callers update it through setProgress,
 * which takes a 0..1 ratio, and setMessage.
 */
package com.zennetro.DemonGame;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DownloadDialog extends Dialog {

    private ImageView background = null;
    private ProgressBar progressBar = null;
    private TextView message = null;
    
    public DownloadDialog(Context context) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);

        // If decoding the background fails, the error is only printed, and the overlay below is
        // still added.
        try {
            background = new ImageView(context);
            background.setImageBitmap(BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.updater));
            background.setScaleType(ImageView.ScaleType.FIT_XY);

            setContentView(background);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Filling the whole dialog lets the bottom alignment rules put the bar and text at the
        // bottom edge of the screen.
        RelativeLayout fatherView = new RelativeLayout(context);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        addContentView(fatherView, rl);

        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        Drawable draw = context.getResources().getDrawable(
                R.drawable.download_progressbar);
        progressBar.setProgressDrawable(draw);
        // A maximum of 10000 gives the bar fine steps from a float ratio.
        progressBar.setMax(10000);
        progressBar.setProgress(0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 20);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        fatherView.addView(progressBar, layoutParams);

        message = new TextView(context);
        message.setGravity(Gravity.RIGHT);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams1.bottomMargin = 20;
        fatherView.addView(message, layoutParams1);
    }

    public void setProgress(final float ratio) {
        // Scales the ratio to the 10000-step range and truncates it, so 0.25 becomes 2500 and
        // 0.99995 becomes 9999.
        progressBar.setProgress((int) (ratio * 10000));
    }
    
    public void setMessage(final String info) {
        message.setText(info);
    }
}
