package com.evrorex.smarespartner.ui.more;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.bases.BaseActivity;

/**
 * Shows a rendered receipt, passed as JPEG bytes in "__arg_image_uri".
 */
public class PreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview);
        byte[] image = getIntent().getByteArrayExtra("__arg_image_uri");
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
    }
}
