package project.ads.library;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import pelvarel.truemobile.caller.R;

/**
 * Opened from a category card; shows the name of that category ("category_name").
 */
public class Ads_CategoryAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold tv_category. A missing "category_name" extra shows as empty text.
        setContentView(R.layout.ads_activity_category_app);
        ((TextView) findViewById(R.id.tv_category)).setText(getIntent().getStringExtra("category_name"));
    }
}
