/*
 * Renders a downloaded contract PDF as a scrolling column of images. onCreate wires the back
 * button, opens the fixed file read-only with PdfRenderer, and turns each page, in order, into its
 * own ImageView. The message view is hidden only once every page has been drawn; any failure
 * leaves it visible, rewritten to show the file path.
 */
package com.landemex.share.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.landemex.share.R;

import java.io.File;

/**
 * 查看合同：显示订单列表下载到 Download/youyuPdf.pdf 的合同，每页画成一张图片。
 */
public class PDFViewActivity_ extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        RelativeLayout relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("查看合同");
        TextView tv_msg = (TextView) findViewById(R.id.tv_msg);
        ScrollView sv_pdf = (ScrollView) findViewById(R.id.sv_pdf);
        relative_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        File file = new File(Environment.getExternalStorageDirectory() + "/Download/youyuPdf.pdf");
        // All pages go into one vertical LinearLayout because a ScrollView takes a single direct
        // child.
        LinearLayout pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        sv_pdf.addView(pages);
        try {
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // Bitmaps are twice the page size in points, for sharper text. An A4 page of 595 x
                // 842 becomes 1190 x 1684 pixels, about 8 MB at four bytes per pixel.
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
                // The bitmap is filled white first because rendering draws only the page content,
                // and the background would otherwise stay transparent.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // Each page is closed before the next openPage, since PdfRenderer allows only one
                // open page at a time.
                page.close();
                ImageView image = new ImageView(this);
                image.setAdjustViewBounds(true);
                image.setImageBitmap(bitmap);
                pages.addView(image);
            }
            renderer.close();
            tv_msg.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            tv_msg.setText("合同无法打开：" + file.getPath());
        }
    }
}
