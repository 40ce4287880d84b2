/*
 * Abstract data-binding base that exposes an icon image, a header layout, a MyScrollView and
 * fourteen text views as public final fields. A concrete subclass supplies the views it found in
 * its layout through the constructor. The constructor forwards the binding component, root view
 * and local field count to ViewDataBinding and stores each view once, so the references never
 * change afterwards.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jallevia.myapk.fwa.view.MyScrollView;

/**
 * Class that represents a screen containing common views: an image, a header layout,
 * a scroll view and text views.
 */
public abstract class BaseScreenBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final MyScrollView scrollView;
    @NonNull
    public final TextView headingText;
    @NonNull
    public final TextView bodyText;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final TextView captionText;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final TextView detailText;
    @NonNull
    public final TextView valueText;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final TextView noteText;
    @NonNull
    public final TextView errorText;
    @NonNull
    public final TextView summaryText;
    @NonNull
    public final TextView extraText;
    @NonNull
    public final TextView infoText;
    @NonNull
    public final TextView helperText;

    protected BaseScreenBinding(Object bindingComponent, View root, int localFieldCount, ImageView iconView, LinearLayout headerLayout, MyScrollView scrollView, TextView headingText, TextView bodyText, TextView footerText, TextView captionText, TextView hintText, TextView detailText, TextView valueText, TextView labelText, TextView noteText, TextView errorText, TextView summaryText, TextView extraText, TextView infoText, TextView helperText) {
        super(bindingComponent, root, localFieldCount);
        this.iconView = iconView;
        this.headerLayout = headerLayout;
        this.scrollView = scrollView;
        this.headingText = headingText;
        this.bodyText = bodyText;
        this.footerText = footerText;
        this.captionText = captionText;
        this.hintText = hintText;
        this.detailText = detailText;
        this.valueText = valueText;
        this.labelText = labelText;
        this.noteText = noteText;
        this.errorText = errorText;
        this.summaryText = summaryText;
        this.extraText = extraText;
        this.infoText = infoText;
        this.helperText = helperText;
    }
}
