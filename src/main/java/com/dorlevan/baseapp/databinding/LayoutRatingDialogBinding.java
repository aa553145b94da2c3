/*
 * Binds the rating dialog layout and exposes its smile rating widget. The static inflate methods
 * inflate the layout through DataBindingUtil and return its binding as this type.
 */
package com.dorlevan.baseapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.dorlevan.base.databinding.BaseBinding;
import com.hsalf.smilerating.SmileRating;
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R;

/** Binding of layout layout_rating_dialog. */
public class LayoutRatingDialogBinding extends BaseBinding {
    @NonNull public final SmileRating smileRating;

    public LayoutRatingDialogBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        smileRating = root.findViewById(R.id.smileRating);
    }

    @NonNull
    public static LayoutRatingDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching, so the root gets no layout params from
        // a parent and the caller places the view itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutRatingDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_rating_dialog, parent, attachToParent);
    }
}
