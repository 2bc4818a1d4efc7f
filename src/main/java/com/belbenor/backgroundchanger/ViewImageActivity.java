/*
 * Reads a list of file names and a start position from the intent and pages through them with a
 * ViewPager. Its adapter builds one ImageView per page and loads each file from the studio folder.
 * Pages are plain views added to and removed from the pager's container, and the view itself is
 * the key object the adapter returns.
 */
package com.belbenor.backgroundchanger;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belbenor.backgroundchanger.utils.Constant;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen pager over the studio images, opened at the tapped one.
 */
public class ViewImageActivity extends AppCompatActivity {

    ArrayList<String> imageList;
    String filepath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);

        // MyStudioActivity puts an ArrayList<String> of bare file names
        imageList = getIntent().getStringArrayListExtra("imageList");
        // Resolved once; every page joins it with a list entry, for example folder + "/" +
        // "Image123.png".
        filepath = Constant.getFilePath(this);

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new ImagePagerAdapter());
        // Set after the adapter so the page exists; without the extra, the pager opens at the
        // first image.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));

        findViewById(R.id.imageBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per file name in the list.
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the ImageView itself, so comparing identity is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(ViewImageActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The file is decoded when its page is instantiated, not in advance.
            imageView.setImageURI(Uri.fromFile(new File(filepath + "/" + imageList.get(position))));
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Nothing is kept after removal, so a page that scrolls back into range is rebuilt and
            // decoded again.
            container.removeView((View) object);
        }
    }
}
