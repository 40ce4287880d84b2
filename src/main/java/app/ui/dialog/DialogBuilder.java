/*
 * AlertDialog builder that themes its context with the dialog overlay and the theme's dialogTheme
 * before the superclass sees it. The constructor precomputes two things: the window insets, and a
 * shaped background filled with the style's tint or the theme background color. When the dialog is
 * built in a(), that background is installed inset by those insets and a touch listener gets the
 * same insets. The remaining overrides only narrow return types.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import app.resources2.AttrIds;
import app.resources2.ResourceIds;
import app.resources2.StyleIds;

import attrs.AttrResolver;
import colors.ColorResolver;
import shape.BackgroundShapeDrawable;
import themes.ThemeOverlayWrapper;
import views.ViewHelper;

public class DialogBuilder extends AlertDialog.Builder {

    private static final int dialogThemeAttr = AttrIds.dialogTheme;
    private static final int defStyleAttr = AttrIds.dialogStyle;
    private static final int defStyleRes = StyleIds.defaultDialogStyle;

    private final Rect insets;
    private Drawable background;

    public DialogBuilder(Context context) {
        this(context, 0);
    }

    public DialogBuilder(Context context, int styleRes) {
        // Both arguments are computed by static helpers because nothing can run before super; a
        // styleRes of 0 means the theme's dialogTheme attribute is used instead.
        super(wrapContext(context), resolveTheme(context, styleRes));

        Context dialogContext = getContext();
        Resources.Theme theme = dialogContext.getTheme();

        // The insets are read with the same default style attribute and resource as the overlay
        // wrapper, so they match the dialog style in effect.
        insets = DialogUtils.createInsets(dialogContext, defStyleAttr, defStyleRes);
        // The theme's backgroundColor is only the fallback, used when the dialog style sets no
        // background tint.
        int defaultBackgroundColor = ColorResolver.resolveOrThrow(
                dialogContext, AttrIds.backgroundColor, getClass().getCanonicalName());

        TypedArray typedArray = dialogContext.obtainStyledAttributes(null,
                ResourceIds.dialogAttrs, defStyleAttr, defStyleRes);
        int backgroundColor = typedArray.getColor(ResourceIds.backgroundTintIndex, defaultBackgroundColor);
        typedArray.recycle();

        BackgroundShapeDrawable shapeDrawable = new BackgroundShapeDrawable(dialogContext, null, defStyleAttr, defStyleRes);
        shapeDrawable.initWithContext(dialogContext);
        shapeDrawable.setFillColor(ColorStateList.valueOf(backgroundColor));

        // On API 28 and above, the theme's dialogCornerRadius overrides the shape's corners only
        // if it resolves to a dimension (TypedValue type 5) that is not negative; otherwise the
        // style's corner radius stays.
        if (Build.VERSION.SDK_INT >= 28) {
            TypedValue cornerRadius = new TypedValue();
            theme.resolveAttribute(android.R.attr.dialogCornerRadius, cornerRadius, true);

            float radiusValue = cornerRadius.getDimension(getContext().getResources().getDisplayMetrics());
            if (cornerRadius.type == 5 && radiusValue >= 0.0f) {
                shapeDrawable.setCornerRadius(radiusValue);
            }
        }

        background = shapeDrawable;
    }

    /**
     * resolveDialogTheme reads the caller's original context, not the wrapped one; its
     * dialogTheme, if any, is layered on top of the overlay wrapper, so its values take
     * precedence.
     */
    private static Context wrapContext(Context context) {
        int dialogTheme = resolveDialogTheme(context);
        Context wrapped = ThemeOverlayWrapper.wrap(context, null, defStyleAttr, defStyleRes);
        if (dialogTheme == 0) {
            return wrapped;
        }
        return new ContextThemeWrapper(wrapped, dialogTheme);
    }

    private static int resolveDialogTheme(Context context) {
        TypedValue typedValue = AttrResolver.resolve(context, dialogThemeAttr);
        // A null resolution maps to 0, which wrapContext treats as no extra theme and resolveTheme
        // passes on to the superclass.
        if (typedValue == null) {
            return 0;
        }
        return typedValue.data;
    }

    private static int resolveTheme(Context context, int styleRes) {
        // For example, 0 falls back to the theme's dialogTheme, while any nonzero style resource
        // is used unchanged.
        return styleRes == 0 ? resolveDialogTheme(context) : styleRes;
    }

    /**
     * Each setter below calls its superclass counterpart and casts the result back, so chained
     * calls keep the DialogBuilder type; the cast holds because the builder returns itself.
     */
    public DialogBuilder setMessageRes(int messageRes) {
        return (DialogBuilder) super.setMessage(messageRes);
    }

    public DialogBuilder setPositiveButtonRes(int buttonText, DialogInterface.OnClickListener listener) {
        return (DialogBuilder) super.h(buttonText, listener);
    }

    @Override
    public DialogBuilder i(CharSequence buttonText, DialogInterface.OnClickListener listener) {
        return (DialogBuilder) super.i(buttonText, listener);
    }

    @Override
    public DialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
        return (DialogBuilder) super.setOnKeyListener(listener);
    }

    public DialogBuilder setNegativeButtonRes(int buttonText, DialogInterface.OnClickListener listener) {
        return (DialogBuilder) super.k(buttonText, listener);
    }

    @Override
    public DialogBuilder l(CharSequence buttonText, DialogInterface.OnClickListener listener) {
        return (DialogBuilder) super.l(buttonText, listener);
    }

    @Override
    public DialogBuilder setSingleChoiceItems(ListAdapter adapter, int defaultIndex, DialogInterface.OnClickListener listener) {
        return (DialogBuilder) super.setSingleChoiceItems(adapter, defaultIndex, listener);
    }

    @Override
    public DialogBuilder setSingleChoiceItems(CharSequence[] items, int defaultIndex, DialogInterface.OnClickListener listener) {
        return (DialogBuilder) super.setSingleChoiceItems(items, defaultIndex, listener);
    }

    @Override
    public DialogBuilder p(CharSequence title) {
        return (DialogBuilder) super.p(title);
    }

    @Override
    public DialogBuilder q(View view) {
        return (DialogBuilder) super.q(view);
    }

    @Override
    public AlertDialog a() {
        AlertDialog dialog = super.a();
        Window window = dialog.getWindow();
        View decorView = window.getDecorView();

        // The decor view's elevation is copied into the shape before the window background is
        // replaced, so the drawable matches the window it is drawn in.
        Drawable drawable = background;
        if (drawable instanceof BackgroundShapeDrawable) {
            BackgroundShapeDrawable shapeDrawable = (BackgroundShapeDrawable) drawable;
            shapeDrawable.setElevation(ViewHelper.getElevation(decorView));
        }

        // The background is wrapped in an InsetDrawable so the visible panel sits inside the
        // window by the precomputed insets; the touch listener gets the same Rect so both agree on
        // the panel's edges.
        window.setBackgroundDrawable(DialogUtils.createInsetDrawable(background, insets));
        decorView.setOnTouchListener(new DialogInsetTouchListener(dialog, insets));
        return dialog;
    }

    @Override
    public DialogBuilder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        return (DialogBuilder) super.setAdapter(adapter, listener);
    }

    @Override
    public DialogBuilder d(View view) {
        return (DialogBuilder) super.d(view);
    }

    @Override
    public DialogBuilder setIcon(Drawable icon) {
        return (DialogBuilder) super.setIcon(icon);
    }

    @Override
    public DialogBuilder f(CharSequence message) {
        return (DialogBuilder) super.f(message);
    }

    @Override
    public DialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
        return (DialogBuilder) super.setMultiChoiceItems(items, checkedItems, listener);
    }
}
