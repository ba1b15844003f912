/*
 * Shows a composed grid image of remote thumbnails and lets a button step through smaller versions
 * of that grid. onCreate builds two lists with the same nine URLs: initialUrls is the refill
 * source and currentUrls is what gets drawn. Each redraw copies currentUrls and composes the
 * bitmap on a new background thread through ImageGridComposer. It then posts the result back to
 * the UI thread, which sets it on the rounded image view. A separate public handler opens the
 * group chat settings screen.
 */
package com.ralvodor.module.chatting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralvodor.module.chatting.groupchatsetting.GroupChatSettingActivity;
import com.ralvodor.sharelibrary.helper.ImageGridComposer;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // initialUrls is only read again when currentUrls has been emptied. Both lists start with
        // identical contents, including one URL that appears twice.
        final List<String> initialUrls = new ArrayList<>();
        final List<String> currentUrls = new ArrayList<>();

        initialUrls.add("http://pic.photohost.example/_upload/pack2/c6.jpg_40x40.jpg");
        initialUrls.add("http://pic.photohost.example/_upload/pack2/c4.jpg_40x40.jpg");
        initialUrls.add("http://pic.photohost.example/_upload/pack2/c3.jpg_40x40.jpg_40x40.jpg");
        initialUrls.add("http://pic.photohost.example/_upload/pack2/c1.jpg_40x40.jpg");
        initialUrls.add("http://pic.photohost.example/_upload/pack2/c7.jpg_40x40.jpg");

        initialUrls.add("http://pic.photohost.example/_upload/pack2/c10.jpg_40x40.jpg");
        initialUrls.add("http://pic.photohost.example/_upload/pack2/c2.jpg_160x160.jpg_40x40.jpg");
        initialUrls.add("http://pic.photohost.example/_upload/pack2/c1.jpg_160x160.jpg_40x40.jpg");
        initialUrls.add("http://pic.photohost.example/_upload/pack2/c1.jpg_40x40.jpg");

        currentUrls.add("http://pic.photohost.example/_upload/pack2/c6.jpg_40x40.jpg");
        currentUrls.add("http://pic.photohost.example/_upload/pack2/c4.jpg_40x40.jpg");
        currentUrls.add("http://pic.photohost.example/_upload/pack2/c3.jpg_40x40.jpg_40x40.jpg");
        currentUrls.add("http://pic.photohost.example/_upload/pack2/c1.jpg_40x40.jpg");
        currentUrls.add("http://pic.photohost.example/_upload/pack2/c7.jpg_40x40.jpg");

        currentUrls.add("http://pic.photohost.example/_upload/pack2/c10.jpg_40x40.jpg");
        currentUrls.add("http://pic.photohost.example/_upload/pack2/c2.jpg_160x160.jpg_40x40.jpg");
        currentUrls.add("http://pic.photohost.example/_upload/pack2/c1.jpg_160x160.jpg_40x40.jpg");
        currentUrls.add("http://pic.photohost.example/_upload/pack2/c1.jpg_40x40.jpg");

        final RoundedCornerImageView imageView = (RoundedCornerImageView) findViewById(R.id.image);

        // The worker thread reads this copy, so later button clicks that change currentUrls on the
        // UI thread cannot alter the list while the grid is being composed.
        final List<String> initialSnapshot = new ArrayList<>(currentUrls);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = ImageGridComposer.composeGrid(MainActivity.this, initialSnapshot);

                // Composition runs off the main thread, but views may only be touched on the UI
                // thread, so the bitmap is handed back through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();

        Button addButton = (Button) findViewById(R.id.button);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click drops the first URL, so the grid goes from 9 images to 8 and so on
                // down to 0. The click after the list becomes empty refills it with all nine
                // initial URLs instead of removing one.
                if (currentUrls.size() == 0) {
                    currentUrls.addAll(initialUrls);
                } else {
                    // remove(Object) deletes the first equal element, which is index 0 itself even
                    // though the list holds a duplicate further on.
                    currentUrls.remove(currentUrls.get(0));
                }

                final List<String> urlsSnapshot = new ArrayList<>(currentUrls);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = ImageGridComposer.composeGrid(MainActivity.this, urlsSnapshot);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                }).start();
            }
        });

    }

    /**
     * The single View parameter gives this public method the signature Android requires for an
     * onClick handler declared in a layout.
     */
    public void toGroupSettting(View view) {
        startActivity(new Intent(this, GroupChatSettingActivity.class));
    }
}
