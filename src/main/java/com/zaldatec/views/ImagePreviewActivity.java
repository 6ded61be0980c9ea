package com.zaldatec.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.MaterialRippleLayout;
import com.bumptech.glide.Glide;

/**
 * Shows the image at the "url" extra (a procedure-note attachment or a test report) full screen.
 */
public class ImagePreviewActivity extends AppCompatActivity {
    public static Activity class_instance;

    @Override
    protected void onResume() {
        super.onResume();
        AppController.setCurrentActivity(class_instance);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_image_preview);
            class_instance = this;
            MaterialRippleLayout back_img_layout = findViewById(R.id.back_img_layout);
            back_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ImageView preview_img = findViewById(R.id.preview_img);
            Glide.with(this).load(getIntent().getExtras().getString("url")).into(preview_img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
