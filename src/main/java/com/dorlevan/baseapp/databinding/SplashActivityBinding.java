/*
 * Binds the splash layout and exposes only its app-name text view, looked up once from the given
 * root; the class holds no model or other state.
 */
package com.dorlevan.baseapp.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dorlevan.base.databinding.BaseBinding;
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R;

/** Binding of layout splash_activity. */
public class SplashActivityBinding extends BaseBinding {
    @NonNull public final TextView appName;

    public SplashActivityBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        appName = root.findViewById(R.id.appName);
    }
}
