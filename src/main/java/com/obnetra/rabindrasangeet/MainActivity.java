package com.obnetra.rabindrasangeet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher and the media notification's target: opens the list of the category opened last,
 * or the home category.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String categoryId = PlayerConstants.catID != null ? PlayerConstants.catID : getString(R.string.home_category_id);
        startActivity(new Intent(this, AudioVideoList.class).putExtra("categoryId", categoryId));
        finish();
    }
}
