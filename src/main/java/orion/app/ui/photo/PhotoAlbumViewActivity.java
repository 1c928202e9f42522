/*
 * Shows a list of photos full screen as swipeable pages, one image per page. The list arrives as a
 * parcelable extra under "PhotoViewerActivity" and the first page to show under "currentIndex".
 * onCreate fills the photos field before it sets the adapter, and the adapter reads that field for
 * its page count and for each page's URL.
 */
package orion.app.ui.photo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.musyapp.R;

import app.player.ui.ImageLoaderRegistry;

import java.util.ArrayList;

import orion.lib.services.photo.model.PhotoEntry;

/**
 * Full-screen photo viewer: pages through the photos of the "PhotoViewerActivity" extra, starting
 * at "currentIndex".
 */
public class PhotoAlbumViewActivity extends AppCompatActivity {

    /**
     * Never null once onCreate has run, so the adapter's getCount and get calls can rely on it.
     */
    private ArrayList<PhotoEntry> photos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flag is set before setContentView so the layout is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.photo_album_view_activity);

        photos = getIntent().getParcelableArrayListExtra("PhotoViewerActivity");
        // A missing extra becomes an empty list, so the pager shows no pages instead of failing in
        // getCount.
        if (photos == null) {
            photos = new ArrayList<PhotoEntry>();
        }

        ViewPager pager = (ViewPager) findViewById(R.id.photoViewPager);
        pager.setAdapter(new PhotoPagerAdapter());
        // The final false skips the scroll animation, so the viewer opens directly on the chosen
        // photo.
        pager.setCurrentItem(getIntent().getIntExtra("currentIndex", 0), false);
    }

    private class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so a view and a key
            // match only when they are the same object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The view is already attached to the container when ImageLoaderRegistry starts
            // loading the URL into it.
            ImageLoaderRegistry.getInstance().loadUrl(imageView, photos.get(position).url);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the view this adapter added; ImageViews are created fresh and never
            // reused.
            container.removeView((View) object);
        }
    }
}
