/*
 * Shows a swipeable gallery of remote images whose names and categories arrive as parallel string
 * arrays in the launching intent, each page loading its picture with Glide from a URL built from
 * category and name. Toolbar items step back and forward, toggle the shown image in the favorite
 * store, and start or stop a slideshow, while accelerometer shakes also advance the pager. Share
 * buttons fetch the current bitmap, write it to a PNG in app storage, expose it through
 * FileProvider and send it with ACTION_SEND. The favorites connection singleton is opened in
 * onCreate and onResume and closed in onPause and onDestroy, and the shake listener lives only
 * between onResume and onPause. The menu field is set only by onCreateOptionsMenu, and slideshow
 * and navigation helpers rely on it.
 */
package com.tortetix.lottotoday.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.data.favorites.FavoriteDatabase;
import com.data.favorites.FavoriteImage;
import com.tortetix.lottotoday.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Activity that also listens to sensor events itself, so it registers and unregisters this as the
 * accelerometer listener.
 */
public class ViewImageActivity extends AppCompatActivity implements SensorEventListener {
    /**
     * Scratch index shared by menu, share, slideshow and shake handlers; each handler reloads it
     * from the pager before changing it.
     */
    int currentPosition;
    ViewPager imagePager;
    /**
     * Parallel to categoryNames: the same index names one image and its category, and the page
     * count comes from this array.
     */
    String[] imageNames;
    String[] categoryNames;
    String[] itemIds;
    Handler handler;
    Runnable slideshowTask;
    /**
     * Index of the final page, imageNames.length - 1; with 5 images it is 4.
     */
    int lastIndex;
    String currentCategory, currentImageName;
    public FavoriteDatabase favoriteStore;
    TextView titleView;
    Typeface font;
    Menu menu;
    AlphaAnimation fadeOutAnimation, fadeInAnimation;
    TextView favTextView;
    /**
     * Shared connection singleton; it may be closed and reopened across pause and resume, so
     * lifecycle methods check its state first.
     */
    private FavoriteDatabase.Connection resourceManager;
    /**
     * Time of the last accepted shake in milliseconds, used to ignore shakes closer than 200 ms
     * apart.
     */
    private long lastShakeTime;
    private SensorManager sensorManager;
    /**
     * Flips on each accepted shake so only every other shake moves the pager.
     */
    private boolean shakeToggle = false;
    /**
     * True while a slideshow step is scheduled; the play item toggles on it.
     */
    boolean slideshowPlaying = false;
    RelativeLayout rootLayout;

    ImageButton btnShareFacebook, btnShareLine, btnShareInstagram, btnShareWhatsapp, btnShareTwitter, btnShareMore;
    String shareUrl;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewimage);

        // Loads the custom typeface once and applies it to the toolbar title and the favorite
        // notice.
        font = Typeface.createFromAsset(getAssets(), "font/myfont.ttf");

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleView = (TextView)toolbar.findViewById(R.id.toolbar_title);
        titleView.setText(getString(R.string.app_name));
        titleView.setTypeface(font);
        favTextView = (TextView)findViewById(R.id.fav_txt);
        favTextView.setTypeface(font);
        // The notice starts hidden and appears only briefly after a favorite is added or removed.
        favTextView.setVisibility(View.INVISIBLE);
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);

        rootLayout = (RelativeLayout)findViewById(R.id.root);
        btnShareFacebook = (ImageButton)findViewById(R.id.share_facebook);
        // Each share button follows the same steps: check the target package is installed, read
        // the visible page, build the image URL with spaces as %20, and share it to that package;
        // otherwise a snackbar says the app is missing.
        btnShareFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAppInstalled("com.facebook.katana")) {
                    currentPosition = imagePager.getCurrentItem();
                    // Reads the pager rather than a cached index, so the image shared is the one
                    // on screen even after swipes.
                    shareUrl = "http://www.images.example/app/categories/" + categoryNames[currentPosition].replace(" ", "%20") + "/" + imageNames[currentPosition].replace(" ", "%20");
                    shareImageToApp(shareUrl, ViewImageActivity.this, "com.facebook.katana");
                } else {
                    Snackbar.make(rootLayout, "Facebook ไม่ได้ติดตั้ง", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        btnShareLine = (ImageButton)findViewById(R.id.share_line);
        btnShareLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAppInstalled("jp.naver.line.android")) {
                    currentPosition = imagePager.getCurrentItem();
                    shareUrl = "http://www.images.example/app/categories/" + categoryNames[currentPosition].replace(" ", "%20") + "/" + imageNames[currentPosition].replace(" ", "%20");
                    shareImageToApp(shareUrl, ViewImageActivity.this, "jp.naver.line.android");
                } else {
                    Snackbar.make(rootLayout, "LINE ไม่ได้ติดตั้ง", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        btnShareInstagram = (ImageButton)findViewById(R.id.share_instagram);
        btnShareInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAppInstalled("com.instagram.android")) {
                    currentPosition = imagePager.getCurrentItem();
                    shareUrl = "http://www.images.example/app/categories/" + categoryNames[currentPosition].replace(" ", "%20") + "/" + imageNames[currentPosition].replace(" ", "%20");
                    shareImageToApp(shareUrl, ViewImageActivity.this, "com.instagram.android");
                } else {
                    Snackbar.make(rootLayout, "Instagram ไม่ได้ติดตั้ง", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        // The view id and package differ from the other buttons, but the flow is the same check,
        // URL build and targeted share.
        btnShareWhatsapp = (ImageButton)findViewById(R.id.share_whatapp);
        btnShareWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAppInstalled("com.whatsapp")) {
                    currentPosition = imagePager.getCurrentItem();
                    shareUrl = "http://www.images.example/app/categories/" + categoryNames[currentPosition].replace(" ", "%20") + "/" + imageNames[currentPosition].replace(" ", "%20");
                    shareImageToApp(shareUrl, ViewImageActivity.this, "com.whatsapp");
                } else {
                    Snackbar.make(rootLayout, "Whatsapp ไม่ได้ติดตั้ง", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        btnShareTwitter = (ImageButton)findViewById(R.id.share_twitter);
        btnShareTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAppInstalled("com.twitter.android")) {
                    currentPosition = imagePager.getCurrentItem();
                    shareUrl = "http://www.images.example/app/categories/" + categoryNames[currentPosition].replace(" ", "%20") + "/" + imageNames[currentPosition].replace(" ", "%20");
                    shareImageToApp(shareUrl, ViewImageActivity.this, "com.twitter.android");
                } else {
                    Snackbar.make(rootLayout, "twitter ไม่ได้ติดตั้ง", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        btnShareMore = (ImageButton)findViewById(R.id.share_more);
        // Unlike the other buttons, this shares without a package, leaving the choice of app to
        // the system chooser.
        btnShareMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPosition = imagePager.getCurrentItem();
                shareUrl = "http://www.images.example/app/categories/" + categoryNames[currentPosition].replace(" ", "%20") + "/" + imageNames[currentPosition].replace(" ", "%20");
                shareImage(shareUrl, ViewImageActivity.this);
            }
        });
        // The store and the connection are set up before the intent arrays are read, because
        // checkFavorite below queries the store.
        favoriteStore = new FavoriteDatabase(this);
        resourceManager = FavoriteDatabase.Connection.INSTANCE;
        resourceManager.open(getApplicationContext());
        Intent i = getIntent();
        currentPosition = i.getIntExtra("POSITION_ID", 0);
        imageNames = i.getStringArrayExtra("IMAGE_ARRAY");
        categoryNames = i.getStringArrayExtra("IMAGE_CATNAME");

        itemIds = i.getStringArrayExtra("ITEMID");

        // imageNames must be non-null here; a missing IMAGE_ARRAY extra would fail on length.
        lastIndex = imageNames.length - 1;

        imagePager = (ViewPager) findViewById(R.id.image_slider);
        handler = new Handler();
        ImagePagerAdapter adapter = new ImagePagerAdapter();
        imagePager.setAdapter(adapter);
        // Shows the tapped image first; the adapter must already be set, or the pager would have
        // no page to move to.
        imagePager.setCurrentItem(currentPosition);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        lastShakeTime = System.currentTimeMillis();
        // Runs after setCurrentItem, so it looks up the starting image rather than page 0.
        checkFavorite();
        imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Uses the pager's current item rather than the position argument; both name the
                // newly selected page here.
                int i = imagePager.getCurrentItem();
                currentImageName = imageNames[i];

                List<FavoriteImage> matches = favoriteStore.findByImageName(currentImageName);
                if (matches.size() != 0) {
                    FavoriteImage fav = matches.get(0);
                    // the comparison result is not used
                    fav.getImageName().equals(currentImageName);
                }
            }
        });
    }

    /**
     * Asks PackageManager for the package; a NameNotFoundException means not installed, and any
     * other result counts as installed.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = this.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Writes the bitmap to a PNG named with the current time in milliseconds under the app's
     * external pictures directory, then returns a content URI for it. On IOException the error is
     * printed and null is returned, so the share intent gets a null stream. PNG is lossless, so
     * the quality value 90 does not change the output. The authority must match a FileProvider
     * declared for the app, or getUriForFile throws.
     */
    public Uri saveBitmapForShare(Bitmap bitmap, Context inContext) {
        Uri uri = null;
        try {
            File file = new File(inContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();

            uri = FileProvider.getUriForFile(this, "com.tortetix.lottotoday.provider", file);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }

    public void shareImage(String url, final Context context) {

        // Loads the URL as a bitmap with submit(), so no view is involved; the listener builds and
        // starts the share once the bitmap arrives.
        Glide.with(this)
                .asBitmap()
                .load(url)
                .listener(new RequestListener<Bitmap>() {

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, saveBitmapForShare(resource, context));
                        share.putExtra(Intent.EXTRA_TEXT, "ห้ามพลาด "+getResources().getString(R.string.app_name)+" โหลดฟรี");
                        startActivity(Intent.createChooser(share, "Share to"));
                        // Returning false lets Glide finish its normal handling of the request
                        // after the share has started.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // A failed load is ignored; nothing is shared and the user gets no
                        // message.
                        return false;
                    }
                }).submit();
    }

    /**
     * Same as shareImage, except the intent is limited to the given package, so only that app's
     * share targets appear in the chooser.
     */
    public void shareImageToApp(String url, final Context context, final String packageName) {

        Glide.with(this)
                .asBitmap()
                .load(url)
                .listener(new RequestListener<Bitmap>() {

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, saveBitmapForShare(resource, context));
                        share.putExtra(Intent.EXTRA_TEXT, "ห้ามพลาด "+getResources().getString(R.string.app_name)+" โหลดฟรี");
                        share.setPackage(packageName);
                        startActivity(Intent.createChooser(share, "Share to"));
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }
                }).submit();
    }

    /**
     * Saves the image at the given index with its category, then shows the notice with a fade-in
     * and hides it with a fade-out 3000 ms later.
     */
    public void addFavorite(int position) {
        currentCategory = categoryNames[position];
        currentImageName = imageNames[position];

        FavoriteImage image = new FavoriteImage(currentCategory, currentImageName);
        favoriteStore.add(image);

        favTextView.setVisibility(View.VISIBLE);
        // The two animation objects are shared by every call, so the duration set here also
        // applies to later notices.
        favTextView.startAnimation(fadeInAnimation);
        fadeInAnimation.setDuration(500);
        favTextView.setText("เพิ่มเข้ารายการที่ชื่นชอบ");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                favTextView.setVisibility(View.INVISIBLE);
                favTextView.startAnimation(fadeOutAnimation);
                fadeOutAnimation.setDuration(500);
            }
        }, 3000);
    }

    /**
     * Builds the record from the image name alone and passes it to the store's remove, then shows
     * the same timed notice as addFavorite.
     */
    public void removeFavorite(int position) {
        currentImageName = imageNames[position];
        FavoriteImage image = new FavoriteImage(currentImageName);
        favoriteStore.remove(image);

        favTextView.setVisibility(View.VISIBLE);
        favTextView.startAnimation(fadeInAnimation);
        fadeInAnimation.setDuration(500);
        favTextView.setText("นำออกจากรายการที่ชื่นชอบ");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                favTextView.setVisibility(View.INVISIBLE);
                favTextView.startAnimation(fadeOutAnimation);
                fadeOutAnimation.setDuration(500);
            }
        }, 3000);
    }

    /**
     * Schedules one step 1500 ms ahead. Each step first calls startSlideshow again to schedule the
     * next one, then advances a page. That order matters: slideshowTask then holds the newly
     * posted step, so removeCallbacks at the last page cancels the step that is still pending.
     */
    public void startSlideshow() {
        slideshowTask = new Runnable() {
            @Override
            public void run() {
                startSlideshow();
                currentPosition = imagePager.getCurrentItem();
                currentPosition++;
                // With lastIndex 4, a step run on page 3 computes 4, which is >= 4. The slideshow
                // stops, a toast shows, the play icon returns, and the pager moves to page 4.
                if (currentPosition >= lastIndex) {
                    currentPosition = lastIndex;
                    handler.removeCallbacks(slideshowTask);
                    Toast.makeText(ViewImageActivity.this.getApplicationContext(), "รูปสุดท้ายของการเล่นอัตโนมัติ", Toast.LENGTH_SHORT).show();

                    // Menu item 1 is treated as the play/stop item; menu must already be inflated.
                    menu.getItem(1).setIcon(getResources().getDrawable(R.drawable.play));
                    slideshowPlaying = false;
                    showNavItems();
                }
                imagePager.setCurrentItem(currentPosition);
            }
        };
        handler.postDelayed(slideshowTask, 1500);
    }

    /**
     * Items 0 and 2 are the manual navigation items; they are hidden during a slideshow and shown
     * again when it stops.
     */
    public void showNavItems() {
        menu.getItem(0).setVisible(true);
        menu.getItem(2).setVisible(true);
    }

    public void hideNavItems() {
        menu.getItem(0).setVisible(false);
        menu.getItem(2).setVisible(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_menu, menu);
        // Keeps the inflated menu so the slideshow code can change icons and visibility outside
        // this callback.
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending slideshow step so it cannot run on a destroyed activity.
        handler.removeCallbacks(slideshowTask);
        sensorManager.unregisterListener(this);
        if (resourceManager != null) {
            resourceManager.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Next and back only change currentPosition and break to the shared setCurrentItem at the
        // end; the other cases return directly.
        switch (item.getItemId()) {
            case R.id.menu_next:
                currentPosition = imagePager.getCurrentItem();
                currentPosition++;
                if (currentPosition == lastIndex) {
                    currentPosition = lastIndex;
                }
                break;
            case R.id.menu_fav:
                currentPosition = imagePager.getCurrentItem();
                currentImageName = imageNames[currentPosition];

                // The favorite item works as a toggle: with no record for the visible image's name
                // it adds one, otherwise it removes it when the first match has the same name.
                List<FavoriteImage> matches = favoriteStore.findByImageName(currentImageName);

                if (matches.size() == 0) {
                    addFavorite(currentPosition);
                } else {
                    FavoriteImage fav = matches.get(0);

                    if (fav.getImageName().equals(currentImageName)) {
                        removeFavorite(currentPosition);
                    }
                }
                return true;

            case R.id.menu_back:
                currentPosition = imagePager.getCurrentItem();
                currentPosition--;
                // Clamps at the first page, so back on page 0 stays on page 0.
                if (currentPosition < 0) {
                    currentPosition = 0;
                }
                break;

            case R.id.menu_play:
                if (slideshowPlaying) {
                    handler.removeCallbacks(slideshowTask);
                    item.setIcon(getResources().getDrawable(R.drawable.play));
                    slideshowPlaying = false;
                    showNavItems();
                } else {
                    // Starting on the final page only shows a toast, since no page is left to
                    // advance to.
                    if (imagePager.getCurrentItem() == lastIndex) {
                        Toast.makeText(ViewImageActivity.this.getApplicationContext(), "รูปสุดท้ายของการเล่นอัตโนมัต", Toast.LENGTH_SHORT).show();
                    } else {
                        startSlideshow();
                        item.setIcon(getResources().getDrawable(R.drawable.stop));
                        slideshowPlaying = true;
                        hideNavItems();
                    }
                }
                return true;
            case android.R.id.home:
                // toolbar up button pressed; behave like back.
                this.onBackPressed();
                return true;

            default:
                // Items not handled here go to the default handling.
                return super.onOptionsItemSelected(item);
        }

        imagePager.setCurrentItem(currentPosition);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the connection only if it is still open, so a close in onDestroy after this one
        // does not repeat work on an already closed connection.
        if (!resourceManager.isClosed()) {
            resourceManager.close();
        }
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers both a connection that was never set and one closed by onPause, so queries after
        // resume have an open connection.
        if (resourceManager == null) {
            resourceManager = FavoriteDatabase.Connection.INSTANCE;
            resourceManager.open(getApplicationContext());
        } else if (resourceManager.isClosed()) {
            resourceManager.open(getApplicationContext());
        }
        // Listens at normal delay; onPause unregisters it, so shakes are ignored while the
        // activity is paused.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            handleShake(event);
        }
    }

    /**
     * Turns accelerometer readings into shake actions. A shake is accepted only when its squared
     * magnitude in units of g reaches 2.0, which is about 1.41 g, and it is at least 200 ms after
     * the last accepted shake. Accepted shakes alternate: the first advances one page, the next
     * stays on the current page, and so on.
     */
    private void handleShake(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        long curTime = System.currentTimeMillis();

        // squared acceleration measured in units of g
        float gForceSquared = (x * x + y * y + z * z) / (SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH);
        // A phone at rest reads about (0, 0, 9.81), giving 1.0, which is below the 2.0 threshold;
        // a jolt adding 4.6 m/s² on x gives about 1.22 and still fails.
        if (gForceSquared >= 2.0f) {
            if (curTime - lastShakeTime < 200) {
                return;
            }
            // Only accepted shakes update the timestamp, so weak motion does not delay the next
            // real shake.
            lastShakeTime = curTime;

            if (shakeToggle) {
                currentPosition = imagePager.getCurrentItem();
            } else {
                currentPosition = imagePager.getCurrentItem();
                currentPosition++;
                if (currentPosition == lastIndex) {
                    currentPosition = lastIndex;
                }
            }
            imagePager.setCurrentItem(currentPosition);
            // Flipped after every accepted shake, whichever branch ran.
            shakeToggle = !shakeToggle;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Looks up the page the pager currently shows and reads the first record with a matching name,
     * if there is one.
     */
    public void checkFavorite() {
        final int i = imagePager.getCurrentItem();
        String imageName = imageNames[i];

        List<FavoriteImage> matches = favoriteStore.findByImageName(imageName);
        if (matches.size() != 0) {
            FavoriteImage fav = matches.get(0);
            // the comparison result is not used
            fav.getImageName().equals(imageName);
        }
    }
    /**
     * Builds pages lazily from imageNames and categoryNames; each page is a new inflated layout
     * that holds one ImageView loaded by Glide.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        public ImagePagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return imageNames.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by identity with the layout returned from instantiateItem.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated without attaching to the container so it can be added explicitly below at
            // index 0.
            View imageLayout = inflater.inflate(R.layout.viewpager_item, view, false);
            assert imageLayout != null;
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            // The placeholder drawable shows while loading and also stays if the load fails.
            Glide.with(ViewImageActivity.this)
                    .load("http://www.images.example/app/categories/" + categoryNames[position].replace(" ", "%20") + "/" + imageNames[position].replace(" ", "%20"))
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(imageView);
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the layout that instantiateItem added; Glide's request is bound to the
            // activity, not to this page.
            container.removeView((View) object);
        }
    }
}
