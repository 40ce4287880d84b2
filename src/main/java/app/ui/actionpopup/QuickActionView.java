/*
 * Shows a list of action rows as a popup over an activity's window, placed beside an anchor view
 * and pointed at it by an arrow. showAnchored picks the decor view as the parent and calls show,
 * which builds the rows, computes margins from the anchor's window position, attaches this view
 * full-size and then posts animateShow. The animating flag is set in show and cleared once the
 * popup is fully shown or the dismiss animation ends; while it is set, backdrop taps and animated
 * dismisses do nothing. removeAndNotify does the removal and then reports a clicked row to a
 * listener if one was passed, and the global animation setting decides whether showing and
 * dismissing animate.
 */
package app.ui.actionpopup;

import action.ActionItem;
import action.ActionItemClickListener;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jallevia.myapk.fwa.view.MyTextView;

import app.res.AttrIds;
import app.res.DimenIds;
import app.res.LayoutIds;
import app.res.ViewIds;

import java.util.List;

import app.apkinfo.ViewBackgroundUtils;

import app.settings.AppSettings;

import app.util.AppUtils;

public class QuickActionView extends FrameLayout {
    private LinearLayout actionList;
    private View arrow;
    private View backdrop;
    private RelativeLayout bubble;
    private View scrollView;

    /**
     * Both fields are set by positionAt when the anchor's centre lies right of, or below, the
     * parent's midpoint. The animations read them to pick the slide direction and the arrow's
     * pivot.
     */
    private boolean anchorBelow;
    private boolean anchorRight;
    /**
     * True from show until the popup is fully shown, and during a dismiss animation. While it is
     * set, backdrop taps and animated dismisses return early.
     */
    private boolean animating;
    /**
     * Chooses smaller paddings and text. It is read while rows are built and the popup is
     * positioned, so it must be set before show.
     */
    private boolean smallStyle;

    /**
     * Read when rows are built: rows get a click handler only if this is set before show.
     */
    private ActionItemClickListener itemClickListener;

    public QuickActionView(Context ctx) {
        super(ctx);
        initViews();
    }

    /**
     * Sets margins and RelativeLayout rules so the bubble sits beside the anchor on the side with
     * more room. It measures the bubble and the list, so the rows must already be added. A null
     * anchor returns early and keeps the previous layout.
     */
    private void positionAt(View anchor, View parent) {
        if (anchor == null) return;
        scrollView.scrollTo(0, 0);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();

        // Example: with a parent width of 1080 and an anchor at x 900 that is 100 wide, the centre
        // is 950, which is above 540, so the popup lines up with the anchor's right edge.
        anchorRight = location[0] + anchor.getWidth() / 2 > parentWidth / 2;
        anchorBelow = location[1] + anchor.getHeight() / 2 > parentHeight / 2;

        int gap = getResources().getDimensionPixelOffset(DimenIds.popupSpacing);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        LayoutParams bubbleParams = (LayoutParams) bubble.getLayoutParams();
        RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) arrow.getLayoutParams();

        if (anchorRight) {
            params.rightMargin = gap;

            // The bubble's right edge falls gap pixels inside the anchor's right edge, and the
            // left margin takes what remains after the bubble's measured width. Example: width
            // 1080, gap 16, anchor at 900 and 100 wide, bubble 1100 wide. This gives a right
            // margin of 96 and a left margin of -116. The clamp computes a delta of -148, which
            // makes the right margin -52; that is reset to 32, and the left margin becomes 32.
            bubbleParams.rightMargin = parentWidth - location[0] - anchor.getWidth() + gap;
            bubbleParams.leftMargin = parentWidth - bubbleParams.rightMargin - measureBubbleWidth();
            if (bubbleParams.leftMargin < 0) {
                int newWidth = gap * 2;
                int currentRightMargin = bubbleParams.rightMargin;
                if (currentRightMargin > gap) {
                    int rightDelta = bubbleParams.leftMargin - newWidth;
                    currentRightMargin += rightDelta;
                    if (currentRightMargin < 0) currentRightMargin = newWidth;
                    bubbleParams.rightMargin = currentRightMargin;
                }
                bubbleParams.leftMargin = newWidth;
            }
        } else {
            params.leftMargin = gap;

            // The bubble starts gap pixels right of the anchor's left edge. If it is too wide for
            // the remaining space, the right margin becomes twice the gap while the left margin
            // stays.
            bubbleParams.leftMargin = location[0] + gap;
            bubbleParams.rightMargin = parentWidth - bubbleParams.leftMargin - measureBubbleWidth();
            if (bubbleParams.rightMargin < 0) {
                bubbleParams.rightMargin = gap * 2;
            }
        }

        // Vertical padding on the bubble's side away from the anchor: 16 dp in the small style, 50
        // dp otherwise.
        int padding = (int) (smallStyle ? AppUtils.dpToPx(getContext(), 16.0f) : AppUtils.dpToPx(getContext(), 50.0f));

        // An anchor in the lower half opens the popup upward: list above the arrow, arrow at the
        // bottom, bubble ending at the anchor's vertical centre.
        // The rules of an earlier show of this view are removed first.
        if (anchorBelow) {
            params.removeRule(RelativeLayout.BELOW);
            params.addRule(RelativeLayout.ABOVE, ViewIds.popupArrow);
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            int anchorHeight = anchor.getHeight();
            int bubbleHeight = measureScrollHeight();
            float dy = AppUtils.dpToPx(getContext(), 0.0f);

            bubbleParams.topMargin = 0;
            // Puts the bubble's bottom at the anchor's vertical centre. Example: with a height of
            // 2000, an anchor top of 1500 and an anchor height of 100, the margin is 450.
            bubbleParams.bottomMargin = parentHeight - location[1] - anchor.getHeight() / 2;

            bubble.setPadding(0, padding, 0, 0);
        } else {
            params.removeRule(RelativeLayout.ABOVE);
            arrowParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.BELOW, ViewIds.popupArrow);

            // The bubble starts at the anchor's vertical centre and grows downward.
            bubbleParams.topMargin = location[1] + anchor.getHeight() / 2;
            bubbleParams.bottomMargin = 0;
            bubble.setPadding(0, 0, 0, padding);
        }
        // The params were changed in place; setting them again makes the views lay out with the
        // new values.
        arrow.setLayoutParams(arrowParams);
        scrollView.setLayoutParams(params);
        bubble.setLayoutParams(bubbleParams);
    }

    /**
     * Also clears animating, so once the popup is fully shown the backdrop accepts taps again.
     */
    private void enableScrolling() {
        animating = false;

        scrollView.setVerticalScrollBarEnabled(true);
    }

    private void disableScrolling() {
        scrollView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Builds one row. Its position is the item's index in the list passed to show, with dividers
     * counted.
     */
    private View createItemView(final int position, final ActionItem action) {
        // a type of -1 marks a divider entry
        if (action.getType() == -1) {
            return createDividerView(action);
        }
        MyTextView tv = new MyTextView(getContext());
        int height = (int) AppUtils.dpToPx(getContext(), 42.0f);
        // Each row spans the list.
        tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));

        int padding = (int) (smallStyle ? AppUtils.dpToPx(getContext(), 12.0f) : AppUtils.dpToPx(getContext(), 39.0f));
        tv.setPadding(padding, 0, padding, 0);
        tv.setMaxLines(1);
        tv.setSingleLine();
        // Long titles stay on one line and lose their middle.
        tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        int pad = 0;
        // An icon resource id takes precedence over a Drawable, and each kind uses its own
        // drawable padding. With neither, the row has no icon and no padding.
        if (action.getIconRes() > 0) {
            pad = getContext().getResources().getDimensionPixelOffset(DimenIds.popupSpacing);
            tv.setCompoundDrawablesWithIntrinsicBounds(action.getIconRes(), 0, 0, 0);
        } else if (action.getIcon() != null) {
            pad = getContext().getResources().getDimensionPixelOffset(DimenIds.iconDrawablePadding);
            tv.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        tv.setCompoundDrawablePadding(pad);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        if (smallStyle) {
            tv.setTextSize(11.79f);
        } else {
            tv.setTextSize(15.79f);
        }
        tv.setTextColor(AppUtils.getColorFromAttr(getContext(), AttrIds.actionTextColor));
        tv.setText(action.getTitle());
        ViewBackgroundUtils.setSelectableBackground(tv);

        // The handler is fixed when the row is built, so a later listener change applies only from
        // the next show.
        if (itemClickListener != null) {
            tv.setOnClickListener(v -> onItemClicked(position, action, v));
        }
        return tv;
    }

    private View createDividerView(final ActionItem action) {
        View v = new View(getContext());
        int height = (int) AppUtils.dpToPx(getContext(), 0.79f);
        v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        v.setBackgroundColor(0x29000000);
        return v;
    }

    /**
     * Replaces all rows, so a later show never keeps old items. Dividers also advance position:
     * for a row, a divider and a row, the rows get 0 and 2.
     */
    private void populateItems(List<? extends ActionItem> actionList) {
        this.actionList.removeAllViews();
        int position = 0;
        for (ActionItem action : actionList) {
            View view = createItemView(position, action);
            this.actionList.addView(view);
            position++;
        }
    }

    private void initViews() {
        // Inflates into this view, so root is this view and the ids below are looked up inside it.
        FrameLayout root = (FrameLayout) LayoutInflater.from(getContext()).inflate(LayoutIds.quickActionPopup, this);
        bubble = root.findViewById(ViewIds.popupBubble);
        actionList = root.findViewById(ViewIds.popupActionList);
        backdrop = root.findViewById(ViewIds.popupBackdrop);
        arrow = root.findViewById(ViewIds.popupArrow);
        scrollView = root.findViewById(ViewIds.popupScroll);

        backdrop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during the show or dismiss animation are ignored.
                if (animating) {
                    return;
                }
                dismissAnimated();
            }
        });
    }

    /**
     * Uses the field listener, which hears of the click only after the popup has been removed.
     */
    private void onItemClicked(int position, ActionItem action, View view) {
        animateDismiss(itemClickListener, position, action);
    }

    private int measureScrollHeight() {
        // A spec of 0 means UNSPECIFIED with size 0, so the measured size is the view's
        // unconstrained desired size.
        scrollView.measure(0, 0);

        return scrollView.getMeasuredHeight();
    }

    private int measureBubbleWidth() {
        bubble.measure(0, 0);

        return bubble.getMeasuredWidth();
    }

    /**
     * With animations off, the popup is removed at once, even in the middle of an animation;
     * otherwise a call during any animation is ignored. The list slides toward the anchor by its
     * own height over 200 ms while the backdrop fades and the arrow collapses; removal and the
     * listener call wait until the end.
     */
    private void animateDismiss(final ActionItemClickListener listener, final int position, final ActionItem action) {
        if (!AppSettings.getInstance().isAnimationEnabled()) {
            removeAndNotify(listener, position, action);
            return;
        }

        if (animating) return;

        disableScrolling();

        animating = true;
        // Example: when the popup opens upward, a list 300 px tall moves down 300 px; when it
        // opens downward, it moves up 300 px.
        float dy = anchorBelow ? actionList.getHeight() : -actionList.getHeight();

        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        set.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(backdrop, "alpha", 1, 0);
        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(scrollView, "translationY", 0, dy);
        ObjectAnimator arrowAnim = ObjectAnimator.ofFloat(arrow, "scaleX", 1, 0);
        set.playTogether(slideAnim, arrowAnim, alphaAnim);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                removeAndNotify(listener, position, action);
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        set.start();
    }

    /**
     * Posted from show, so it runs after this view has been added to the parent. The list starts
     * shifted toward the anchor by its own height and the arrow starts collapsed; the view then
     * becomes visible. Over 300 ms the list slides back to 0, the arrow grows and the backdrop
     * fades in, and scrolling returns at the end.
     */
    private void animateShow() {
        if (!AppSettings.getInstance().isAnimationEnabled()) {
            showWithoutAnimation();
            return;
        }

        arrow.setScaleX(0);
        if (anchorRight) {
            // The arrow grows out from the edge next to the anchor.
            arrow.setPivotX(arrow.getWidth());
        } else {
            arrow.setPivotX(0);
        }
        arrow.setPivotY(0);

        float dy = anchorBelow ? actionList.getHeight() : -actionList.getHeight();
        scrollView.setTranslationY(dy);
        setVisibility(VISIBLE);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(backdrop, "alpha", 0, 1);
        ObjectAnimator arrowAnim = ObjectAnimator.ofFloat(arrow, "scaleX", 0, 1);
        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(scrollView, "translationY", dy, 0);
        set.playTogether(alphaAnim, arrowAnim, slideAnim);
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                enableScrolling();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * Resets the transforms an earlier dismiss animation may have left: a collapsed arrow, a clear
     * backdrop and a shifted list.
     */
    private void showWithoutAnimation() {
        arrow.setScaleX(1);
        backdrop.setAlpha(1);
        scrollView.setTranslationY(0);
        enableScrolling();
        setVisibility(VISIBLE);
    }

    /**
     * Removes the popup at once, with no animation and no listener call.
     */
    public void dismiss() {
        removeAndNotify(null, -1, null);
    }

    /**
     * Detaches from any parent first, so the listener already sees isShowing as false. A null
     * listener only removes the view.
     */
    public void removeAndNotify(ActionItemClickListener itemClickListener, final int position, final ActionItem action) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }

        if (itemClickListener != null) {
            itemClickListener.onActionItemClicked(position, action);
        }
    }

    /**
     * False between show and its posted animateShow, because show keeps the view INVISIBLE until
     * then.
     */
    public boolean isShowing() {
        return getVisibility() == (VISIBLE) && getParent() != null;
    }

    public void dismissAnimated() {
        animateDismiss(null, -1, null);
    }

    public void setOnActionItemClickedListener(ActionItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setUseSmallStyle(boolean smallStyle) {
        this.smallStyle = smallStyle;
    }

    /**
     * Order matters: rows are added before positionAt because it measures them, and the view stays
     * INVISIBLE with animating set until the posted animateShow runs. The parent must not already
     * hold this view, since addView throws for a view that has a parent; showAnchored checks this.
     */
    public void show(View anchor, FrameLayout parent, List<? extends ActionItem> actionList) {
        setVisibility(INVISIBLE);
        disableScrolling();
        populateItems(actionList);
        positionAt(anchor, parent);
        // Fills the parent so the backdrop covers it and the bubble margins count from the
        // parent's edges.
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        parent.addView(this);
        animating = true;

        post(new Runnable() {

            @Override
            public void run() {
                animateShow();
            }
        });
    }

    /**
     * Shows nothing when the list is null or empty, this view is already attached, the context is
     * not an Activity, or the decor view is not a FrameLayout with children.
     */
    public void showAnchored(View anchor, List<? extends ActionItem> actionList) {
        if (actionList == null || actionList.size() < 1) return;
        if ((getParent()) != null) return;
        if (getContext() instanceof Activity) {
            View decorView = ((Activity) getContext()).getWindow().getDecorView();
            if (decorView instanceof FrameLayout && ((FrameLayout) decorView).getChildCount() > 0) {
                show(anchor, (FrameLayout) decorView, actionList);
            }
        }
    }
}
