/*
 * Shows one image full screen, loaded by Glide from the address in the launching intent's "id"
 * extra, with two MorphingButtons under it. onCreate reads that address into imageId, loads the
 * preview, finds both buttons, wires their clicks and gives each its labelled gray style at once.
 * The save button's click runs toggleSave, which morphs it to a green done circle, calls
 * blockTouch and stores imageId through PrefsHelper. The wallpaper button's click runs
 * setWallpaper, which does the same morph, then fetches the image as a bitmap and hands it to
 * WallpaperManager. Each button has its own state counter, so the two act independently.
 */
package brinemex.Zain_Bihkha.View;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dd.morphingbutton.MorphingButton;

import brinemex.Zain_Bihkha.R;
import brinemex.Zain_Bihkha.prefs.PrefsHelper;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class item_image_full extends AppCompatActivity {
    /**
     * Target of the Glide load in onCreate, found there from R.id.preview.
     */
    private ImageView preview;
    /**
     * Image address from the "id" extra. It is the Glide model for the preview and the wallpaper
     * and the value toggleSave stores, after which toggleSave replaces it with what PrefsHelper
     * reads back.
     */
    public String imageId;
    /**
     * Created in onCreate; toggleSave writes the background through it and reads it back.
     */
    private PrefsHelper prefs;
    /**
     * Shown and then dismissed again inside onCreate, before the Glide request is made.
     */
    private ProgressDialog progressDialog;
    /**
     * Public so the click listeners can reach it through getSaveButton; null until onCreate
     * assigns it from R.id.id_preview2.
     */
    public MorphingButton saveButton;
    /**
     * Public for getWallpaperButton; null until onCreate assigns it from R.id.id_preview1.
     */
    public MorphingButton wallpaperButton;

    /**
     * Two-state switch for the wallpaper button: 1 means the next click morphs to the done style
     * and sets the wallpaper, 0 means it restores the plain style. It starts at 1, matching the
     * plain style onCreate applies.
     */
    private int wallpaperState = 1;

    /**
     * Same two-state switch as wallpaperState but for the save button; kept separate so clicks on
     * one button never change the other's state.
     */
    private int saveState = 1;

    /**
     * Plain look shared with morphWallpaperButton: gray fill, a different gray when pressed,
     * corner radius 5 and the given label. onCreate passes duration 0 so the style appears
     * instantly, and toggleSave passes 500 to animate back.
     */
    private final void morphSaveButton(final MorphingButton btnMorph, final int duration, final String text) {
        btnMorph.morph(MorphingButton.Params.create()
                .duration(duration)
                .cornerRadius(5)
                .color(getResources().getColor(R.color.gray_bold))
                .colorPressed(getResources().getColor(R.color.gray))
                .text(text));
    }

    // Alternates between the plain button and a done icon; on the done state the image is stored in the preferences.
    private final void toggleSave(final MorphingButton btnMorph, final String text) {
        // The branches test this old value, so each call moves the state one step: 1 goes to 0, 0
        // goes back to 1.
        int i = this.saveState;
        // Old value 0: return to 1 and restore the plain gray look with an empty label.
        if (i == 0) {
            this.saveState = i + 1;
            morphSaveButton(btnMorph, 500, "");
        } else if (i == 1) {
            // Old value 1, as on the first click: the done state is set before the morph, so the
            // next call takes the branch above.
            this.saveState = 0;
            // A 100x100 button with corner radius 60 (more than half the side) is drawn as a
            // circle.
            btnMorph.morph(MorphingButton.Params.create()
                    .duration(500)
                    .cornerRadius(60)
                    .width(100)
                    .height(100)
                    .color(Color.GREEN)
                    .colorPressed(Color.GREEN)
                    .icon(R.drawable.ic_done_black_24dp));


            // Reads the field rather than btnMorph; from the save listener both are the same
            // button.
            MorphingButton morphingButton = this.saveButton;
            if (morphingButton == null) {
                // Throws UninitializedPropertyAccessException when onCreate has not set the field,
                // so the throw null after it is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("preview2");
                throw null;
            }
            morphingButton.blockTouch();
            // The text is R.string.text4, which the save listener passes in.
            Toast.makeText(getBaseContext(), text, Toast.LENGTH_LONG).show();

            PrefsHelper prefsHelper = this.prefs;
            if (prefsHelper == null) {
                // throwNpe throws a NullPointerException; prefs is set in onCreate, before any
                // click can arrive.
                Intrinsics.throwNpe();
                throw null;
            }
            Context baseContext = getBaseContext();
            Intrinsics.checkExpressionValueIsNotNull(baseContext, "baseContext");
            String str = this.imageId;
            if (str == null) {
                Intrinsics.throwUninitializedPropertyAccessException("idImage");
                throw null;
            }
            // Persists the current image address as the background value.
            prefsHelper.setBackgroundUrl(baseContext, str);

            PrefsHelper prefsHelper2 = this.prefs;
            if (prefsHelper2 == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            Context baseContext2 = getBaseContext();
            Intrinsics.checkExpressionValueIsNotNull(baseContext2, "baseContext");
            // Reads the stored value back. String.valueOf turns a null result into the text
            // "null", and that text would then become imageId.
            String valueOf = String.valueOf(prefsHelper2.getBackgroundUrl(baseContext2));
            Intrinsics.checkExpressionValueIsNotNull(valueOf, "valueOf(sharedPreference…getSaveBang(baseContext))");
            // From here on, setWallpaper loads this read-back value, not the original extra.
            this.imageId = valueOf;
        }
    }

    /**
     * Static entry point through which the save listener reaches the private toggleSave.
     */
    public static final void invokeToggleSave(item_image_full activity,
                                              MorphingButton view, String text) {
        activity.toggleSave(view, text);
    }

    private final void morphWallpaperButton(final MorphingButton btnMorph, final int duration, final String text) {
        btnMorph.morph(MorphingButton.Params.create()
                .duration(duration)
                .cornerRadius(5)
                .color(getResources().getColor(R.color.gray_bold))
                .colorPressed(getResources().getColor(R.color.gray))
                .text(text));
    }

    // On the done state the image is loaded as a bitmap and set as the wallpaper.
    private final void setWallpaper(final MorphingButton btnMorph, final String text) {

        int i = this.wallpaperState;
        // Same switch as toggleSave, here on wallpaperState: old value 0 restores the plain style,
        // old value 1 applies the done style and sets the wallpaper.
        if (i == 0) {
            this.wallpaperState = i + 1;
            morphWallpaperButton(btnMorph, 500, "");
        } else if (i == 1) {
            // The state changes before the morph and before the asynchronous load, so it never
            // waits for the wallpaper to be applied.
            this.wallpaperState = 0;
            btnMorph.morph(MorphingButton.Params.create()
                    .duration(500)
                    .cornerRadius(60)
                    .width(100)
                    .height(100)
                    .color(Color.GREEN)
                    .colorPressed(Color.GREEN)
                    .icon(R.drawable.ic_done_black_24dp));

            MorphingButton morphingButton = this.wallpaperButton;
            if (morphingButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("preview1");
                throw null;
            }
            morphingButton.blockTouch();
            // Requested as a Bitmap because WallpaperManager.setBitmap takes one.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(getBaseContext()).asBitmap();

            String str = this.imageId;
            if (str == null) {
                Intrinsics.throwUninitializedPropertyAccessException("idImage");
                throw null;
            }
            // The image address is the Glide model; once toggleSave has run, it is the value read
            // back from PrefsHelper.
            requestBuilder.load(str);

            // Glide delivers the decoded bitmap to onResourceReady on the main thread after the
            // load finishes, so the toasts can be shown from it.
            requestBuilder.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    Intrinsics.checkParameterIsNotNull(resource, "resource");
                    try {
                        // setBitmap can throw IOException; the catch then only prints the trace,
                        // and neither toast appears.
                        WallpaperManager.getInstance(getBaseContext()).setBitmap(resource);
                        Toast.makeText(getBaseContext(), text, Toast.LENGTH_LONG).show();

                        Toast.makeText(getBaseContext(),
                                item_image_full.this.getString(R.string.text5),
                                Toast.LENGTH_LONG).show();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Static entry point through which the wallpaper listener reaches the private setWallpaper.
     */
    public static final void invokeSetWallpaper(item_image_full activity,
                                                MorphingButton view, String text) {
        activity.setWallpaper(view, text);
    }

    /**
     * Returns the wallpaper button, or throws UninitializedPropertyAccessException if onCreate has
     * not assigned it yet.
     */
    public final MorphingButton getWallpaperButton() {
        MorphingButton morphingButton = this.wallpaperButton;
        if (morphingButton != null) {
            return morphingButton;
        }
        Intrinsics.throwUninitializedPropertyAccessException("preview1");
        throw null;
    }

    /**
     * Returns the save button, or throws UninitializedPropertyAccessException before onCreate has
     * assigned it.
     */
    public final MorphingButton getSaveButton() {
        MorphingButton morphingButton = this.saveButton;
        if (morphingButton != null) {
            return morphingButton;
        }
        Intrinsics.throwUninitializedPropertyAccessException("preview2");
        throw null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain R.id.preview and the MorphingButtons R.id.id_preview1 and
        // R.id.id_preview2; a missing id makes the later null checks throw.
        setContentView(R.layout.photo_preview);
        this.progressDialog = new ProgressDialog(this);
        ProgressDialog progressDialog2 = this.progressDialog;
        if (progressDialog2 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        progressDialog2.setMessage(getString(R.string.text9));
        ProgressDialog progressDialog3 = this.progressDialog;
        if (progressDialog3 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        progressDialog3.show();

        // Requires a String "id" extra on the launching intent; when it is absent, toString on
        // null throws a NullPointerException. ImageAdapter supplies it as the tapped image's
        // address.
        this.imageId = getIntent().getStringExtra("id").toString();
        this.preview = findViewById(R.id.preview);
        this.prefs = new PrefsHelper();
        ProgressDialog progressDialog4 = this.progressDialog;
        if (progressDialog4 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        progressDialog4.dismiss();
        // Glide.with(this) ties the preview request to this activity's lifecycle, so the request
        // is cleared when the activity is destroyed.
        RequestManager requestManager = Glide.with(this);
        String str = this.imageId;
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("idImage");
            throw null;
        }
        RequestBuilder<Drawable> requestBuilder = requestManager.load(str);
        ImageView imageView = this.preview;
        if (imageView == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        requestBuilder.into(imageView);
        View findViewById = findViewById(R.id.id_preview2);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById<MorphingButton>(R.id.id_preview2)");
        // The cast throws ClassCastException if the view with this id is not a MorphingButton.
        this.saveButton = (MorphingButton) findViewById;
        View findViewById2 = findViewById(R.id.id_preview1);
        Intrinsics.checkExpressionValueIsNotNull(findViewById2, "findViewById<MorphingButton>(R.id.id_preview1)");
        this.wallpaperButton = (MorphingButton) findViewById2;
        // Held as a Button, which works because MorphingButton is a Button subclass;
        // setOnClickListener is all that is needed here.
        Button button = this.saveButton;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preview2");
            throw null;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                item_image_full activity = item_image_full.this;
                MorphingButton button = activity.getSaveButton();
                // text4 is the toast shown once the image is stored.
                String text = item_image_full.this.getString(R.string.text4);
                Intrinsics.checkExpressionValueIsNotNull(text, "getString(R.string.text4)");
                item_image_full.invokeToggleSave(activity, button, text);
            }
        });
        Button button2 = this.wallpaperButton;
        if (button2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preview1");
            throw null;
        }
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                item_image_full activity = item_image_full.this;
                MorphingButton button = activity.getWallpaperButton();
                // text5 is the toast shown once the wallpaper is set.
                String text = item_image_full.this.getString(R.string.text5);
                Intrinsics.checkExpressionValueIsNotNull(text, "getString(R.string.text5)");
                item_image_full.invokeSetWallpaper(activity, button, text);
            }
        });
        MorphingButton morphingButton = this.saveButton;
        if (morphingButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preview2");
            throw null;
        }
        String string = getString(R.string.text6);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.text6)");
        // Duration 0 gives the labelled gray style before any click, which matches saveState
        // starting at 1.
        morphSaveButton(morphingButton, 0, string);
        MorphingButton morphingButton2 = this.wallpaperButton;
        if (morphingButton2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preview1");
            throw null;
        }
        String string2 = getString(R.string.text7);
        Intrinsics.checkExpressionValueIsNotNull(string2, "getString(R.string.text7)");
        // Same instant initial style for the wallpaper button, which matches wallpaperState
        // starting at 1.
        morphWallpaperButton(morphingButton2, 0, string2);
    }
}
