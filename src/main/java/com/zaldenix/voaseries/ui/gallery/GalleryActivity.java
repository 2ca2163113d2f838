/*
 * Shows one picture, whose URL is passed through buildIntent's extra, in a full-screen image view.
 * A tap closes the screen, and a long press offers to save the picture to the gallery. Glide loads
 * the picture in onPostCreate; its listener stores the decoded drawable and marks it ready. If
 * loading fails, a dialog appears and closing it finishes the activity. Saving goes through the
 * permissions dispatcher, which calls doSaveJob or onSaveDenied; both are package-private so that
 * the dispatcher can reach them.
 */
package com.zaldenix.voaseries.ui.gallery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zaldenix.voaseries.R;
import personal.iyuba.personalhomelibrary.utils.SaveImage;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;

import java.io.IOException;

import timber.log.Timber;

public class GalleryActivity extends AppCompatActivity {

    private static final String PIC_KEY = "picture";
    ImageView discPic;
    /**
     * Stays false until Glide delivers the resource; a save confirmed before then shows a wait
     * hint instead.
     */
    private boolean picReady;
    /**
     * The drawable Glide delivered, kept so that a bitmap can be taken from it when saving.
     */
    private GlideDrawable picResource;

    public static Intent buildIntent(Context context, String picUrl) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(PIC_KEY, picUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        discPic = (ImageView) findViewById(R.id.image);
        discPic.setOnClickListener(this::clickImage);
        discPic.setOnLongClickListener(this::longClickImage);
        picReady = false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the image view already exists when Glide targets it.
        String url = getIntent().getStringExtra(PIC_KEY);
        load(url);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission result so the dispatcher can continue or report the denied save.
        GalleryActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void clickImage(View view) {
        finish();
    }

    private boolean longClickImage(View view) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.hint)
                .setMessage(R.string.save_to_gallery_message)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Saving needs the decoded drawable, so it starts only once loading has
                        // succeeded.
                        if (picReady) {
                            GalleryActivityPermissionsDispatcher.doSaveJobWithPermissionCheck(GalleryActivity.this);
                        } else {
                            ToastFactory.showShort(GalleryActivity.this, R.string.loading_pic_wait_hint);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
        // Returning true consumes the long press, so the tap handler does not also close the
        // screen.
        return true;
    }

    void doSaveJob() {
        // For an animated GIF only the first frame is saved; any other drawable is saved through
        // its bitmap.
        Bitmap bitmap = picResource instanceof GifDrawable
                ? ((GifDrawable) picResource).getFirstFrame()
                : ((GlideBitmapDrawable) picResource).getBitmap(); // saving might need a sub-thread task.
        try {
            // The current time in milliseconds serves as the file name.
            SaveImage.saveBmp2Gallery(this, bitmap, String.valueOf(System.currentTimeMillis()));
            ToastFactory.showShort(this, R.string.save_succeed);
        } catch (IOException e) {
            Timber.e(e);
            ToastFactory.showShort(this, R.string.save_failed);
        }
    }

    void onSaveDenied() {
        ToastFactory.showShort(this, R.string.save_to_gallery_no_permission);
    }

    private void load(String url) {
        Glide
                .with(this)
                .load(url)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        new AlertDialog.Builder(GalleryActivity.this)
                                .setTitle(R.string.error)
                                .setMessage(R.string.load_pic_error)
                                .setPositiveButton(R.string.confirm, null)
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        finish();
                                    }
                                })
                                .create()
                                .show();
                        // Returning true tells Glide the failure was handled here, and the
                        // activity closes when the dialog is dismissed.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        picResource = resource;
                        picReady = true;
                        // Returning false lets Glide go on to put the resource into the image
                        // view.
                        return false;
                    }
                })
                .into(discPic);
    }
}
