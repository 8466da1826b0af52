/*
 * Builds a list row from an inflated layout holding an icon, main text, a hint, a secondary part
 * and a bottom divider. The row is set up from XML attributes in init and later through setters.
 * The secondary part has three modes chosen by setSecondary: hidden, an image button, or a
 * time-tracking text view. The setSecondaryText and setSecondaryAction overloads pick the mode by
 * whether their argument is null or zero. While attached, with pumpUp on and text mode set, a
 * timer pulses the secondary text every five seconds. Taps go to a MaterialRowClickListener, and a
 * long press offers to copy the main text.
 */
package com.evrorex.smarespartner.ui.views;

import android.animation.Animator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.utilities.CheatSheet;
import com.evrorex.smarespartner.utilities.Utilities;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
public class MaterialRow extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {
  // Modes for the secondary part, compared with the integer from the secondary XML attribute and
  // stored in secondary.
  private static final int TYPE_NONE = 0;
  private static final int TYPE_ACTION = 1;
  private static final int TYPE_TEXT = 2;
  // Created with the view, so it is bound to the looper of the thread that built the view; the
  // timer thread posts the pulse animation through it because views are animated on that thread.
  private final Handler handler = new Handler();
  @BindView(R.id.imgDrawable) ImageView imgDrawable;
  @BindView(R.id.secondaryContainer) ViewGroup secondaryContainer;
  @BindView(R.id.txtHint) TextView txtHint;
  @BindView(R.id.txtSecondaryText) TimeTrackableTextView txtSecondaryText;
  @BindView(R.id.txtText) TextView txtText;
  @BindView(R.id.btnSecondaryAction) ImageButton btnSecondaryAction;
  @BindView(R.id.secondaryDivider) View secondaryDivider;
  @BindView(R.id.rowDivider) View rowDivider;
  private MaterialRowClickListener clickListener;
  // init overwrites this from the hasDivider attribute, which defaults to false when absent.
  private boolean hasDivider = true;
  // Non-null only while a pulse schedule is running; stopPumper cancels it and sets it back to
  // null.
  private Timer pumpTimer;
  private boolean pumpUp;
  private int secondary;
  private View rootView;

  public MaterialRow(Context context) {
    super(context);
    init(context, null, 0);
  }

  public MaterialRow(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0);
  }

  public MaterialRow(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs, defStyle);
  }

  private void startPumper() {
    // Cancels any earlier timer so at most one timer pumps at a time, and none once not asked for.
    stopPumper();
    // The mode is checked only here, which means on attach or when setPumpUp is called.
    if (!pumpUp || secondary != TYPE_TEXT) return;
    pumpTimer = new Timer();
    // The first pulse comes after 1000 ms, then one every 5000 ms; each pulse takes 200 + 800 =
    // 1000 ms, so pulses do not overlap.
    pumpTimer.schedule(new SecondaryPumper(), 1000L, 5000L);
  }

  // Restarts pulsing on every attach, because detaching cancels the timer.
  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    startPumper();
  }

  // Cancels the timer so it stops posting animations while the view is detached.
  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    stopPumper();
  }

  public boolean getHasDivider() {
    return hasDivider;
  }

  // Called by every constructor: inflates the layout into this view, binds the fields, then
  // applies the attributes through the public setters, so XML and code take the same path.
  private void init(Context context, AttributeSet attrs, int defStyle) {
    rootView = inflate(context, R.layout.layout_material_row, this);
    ButterKnife.bind(this, rootView);

    // Load attributes
    final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MaterialRow, defStyle, 0);
    // The secondary attributes are applied in this order, and each can override the mode an
    // earlier one set: with both secondaryText and secondaryAction the row ends in action mode,
    // and an explicit secondary value overrides both.
    try {
      // A missing drawable attribute gives 0, which setDrawable replaces with the placeholder
      // icon.
      setDrawable(typedArray.getResourceId(R.styleable.MaterialRow_drawable, 0));
      setDrawableTint(typedArray.getColor(R.styleable.MaterialRow_drawableTint, ContextCompat.getColor(context, R.color.material_row_icon)));

      setText(typedArray.getString(R.styleable.MaterialRow_text));
      setHint(typedArray.getString(R.styleable.MaterialRow_hint));

      if (typedArray.hasValue(R.styleable.MaterialRow_secondaryText)) {
        setSecondaryText(typedArray.getText(R.styleable.MaterialRow_secondaryText));
      }

      if (typedArray.hasValue(R.styleable.MaterialRow_secondaryTextBackground)) {
        setSecondaryTextBackground(typedArray.getResourceId(R.styleable.MaterialRow_secondaryTextBackground, R.drawable.rounded_secondary_line));
      }

      if (typedArray.hasValue(R.styleable.MaterialRow_secondaryAction)) {
        setSecondaryAction(typedArray.getResourceId(R.styleable.MaterialRow_secondaryAction, 0));
      }

      if (typedArray.hasValue(R.styleable.MaterialRow_secondaryActionTip)) {
        setSecondaryActionTip(typedArray.getString(R.styleable.MaterialRow_secondaryActionTip));
      }

      if (typedArray.hasValue(R.styleable.MaterialRow_secondary)) {
        setSecondary(typedArray.getInt(R.styleable.MaterialRow_secondary, TYPE_NONE));
      }

      setHasDivider(typedArray.getBoolean(R.styleable.MaterialRow_hasDivider, false));
    } finally {
      // Recycling inside finally releases the TypedArray even if a setter throws.
      typedArray.recycle();
    }

    // Long press is enabled on the whole row whether or not a click listener is set.
    rootView.setOnLongClickListener(this);
  }

  public boolean getPumpUp() {
    return pumpUp;
  }

  public void setPumpUp(boolean pumpUp) {
    this.pumpUp = pumpUp;
    startPumper();
  }

  public int getSecondary() {
    return secondary;
  }

  public Date getTimeTrackingDate() {
    return txtSecondaryText.getDate();
  }

  // Registered only by setMaterialRowClickListener; the button's id goes to the secondary
  // callback, and any other source, the root view, goes to the row callback.
  @Override public void onClick(View view) {
    if (clickListener == null) return;
    if (view.getId() == R.id.btnSecondaryAction)
      clickListener.onSecondaryActionClicked(this);
    else
      clickListener.onRowClicked(this);
  }

  // Shows a one-item dialog titled with the main text; choosing the item copies that text, using
  // the hint as the clip label. The text is read when the press happens, not when the item is
  // chosen. Returning true consumes the press, so no click follows.
  @Override public boolean onLongClick(View view) {
    final String text = txtText.getText().toString();
    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog);
    builder.setItems(new String[]{getContext().getString(R.string.action_copy)}, (dialog, which) -> {
      ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
      ClipData clip = ClipData.newPlainText(txtHint.getText().toString(), text);
      clipboard.setPrimaryClip(clip);
      Toast.makeText(getContext(), R.string.msg_copied, Toast.LENGTH_SHORT).show();
    });
    builder.setTitle(text);
    builder.show();
    return true;
  }

  // Zero, the value of an absent resource, shows the placeholder icon instead of clearing the
  // image.
  public void setDrawable(int resource) {
    imgDrawable.setImageResource(resource == 0 ? R.drawable.ic_placeholder : resource);
  }

  public void setDrawable(Drawable drawable) {
    if (drawable == null)
      imgDrawable.setImageResource(R.drawable.ic_placeholder);
    else
      imgDrawable.setImageDrawable(drawable);
  }

  public void setDrawableTint(int color) {
    imgDrawable.setColorFilter(color);
  }

  private void stopPumper() {
    if (pumpTimer == null) return;
    pumpTimer.cancel();
    pumpTimer = null;
  }

  public void setHasDivider(boolean hasDivider) {
    this.hasDivider = hasDivider;
    rowDivider.setVisibility(hasDivider ? VISIBLE : GONE);
  }

  // Zero hides and clears the hint; any other id shows it.
  public void setHint(int resource) {
    txtHint.setVisibility(resource == 0 ? GONE : VISIBLE);
    if (resource == 0)
      txtHint.setText(null);
    else
      txtHint.setText(resource);
  }

  public void setHint(CharSequence value) {
    this.setHint(value, TextView.BufferType.NORMAL);
  }

  // Null or empty text hides the hint view, but the text is still stored.
  public void setHint(CharSequence text, TextView.BufferType type) {
    txtHint.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    txtHint.setText(text, type);
  }

  // A non-null listener registers this view as the click handler on the root and the secondary
  // button; null unregisters both.
  public void setMaterialRowClickListener(MaterialRowClickListener clickListener) {
    this.clickListener = clickListener;
    if (clickListener != null) {
      rootView.setOnClickListener(this);
      btnSecondaryAction.setOnClickListener(this);
    } else {
      rootView.setOnClickListener(null);
      btnSecondaryAction.setOnClickListener(null);
    }
  }

  // Stores the mode, then shows the matching parts: action mode shows the button and the divider
  // next to it, and text mode shows the text without that divider. A value other than the three
  // modes is stored but changes no visibility.
  public void setSecondary(int secondary) {
    this.secondary = secondary;
    switch (secondary) {
      case TYPE_NONE:
        secondaryDivider.setVisibility(GONE);
        secondaryContainer.setVisibility(GONE);
        break;
      case TYPE_ACTION:
        secondaryDivider.setVisibility(VISIBLE);
        secondaryContainer.setVisibility(VISIBLE);
        btnSecondaryAction.setVisibility(VISIBLE);
        txtSecondaryText.setVisibility(GONE);
        break;
      case TYPE_TEXT:
        secondaryDivider.setVisibility(GONE);
        secondaryContainer.setVisibility(VISIBLE);
        btnSecondaryAction.setVisibility(GONE);
        txtSecondaryText.setVisibility(VISIBLE);
        break;
    }
  }

  // Zero selects none mode and any other id selects action mode; the image is set in both cases.
  public void setSecondaryAction(int resource) {
    setSecondary(resource == 0 ? TYPE_NONE : TYPE_ACTION);
    btnSecondaryAction.setImageResource(resource);
  }

  public void setSecondaryAction(Drawable drawable) {
    setSecondary(drawable == null ? TYPE_NONE : TYPE_ACTION);
    btnSecondaryAction.setImageDrawable(drawable);
  }

  // The tip becomes the button's content description; CheatSheet is removed from the button when
  // the tip is empty or null and set up otherwise.
  public void setSecondaryActionTip(String tip) {
    btnSecondaryAction.setContentDescription(tip);
    if (TextUtils.isEmpty(tip))
      CheatSheet.remove(btnSecondaryAction);
    else
      CheatSheet.setup(btnSecondaryAction);
  }

  public void setSecondaryText(int resource) {
    // 0 hides the secondary part and clears its text.
    setSecondary(resource == 0 ? TYPE_NONE : TYPE_TEXT);
    if (resource == 0)
      txtSecondaryText.setText(null);
    else
      txtSecondaryText.setText(resource);
  }

  // Only null selects none mode, so an empty string keeps the text part visible.
  public void setSecondaryText(CharSequence text) {
    setSecondary(text == null ? TYPE_NONE : TYPE_TEXT);
    txtSecondaryText.setText(text);
  }

  public void setSecondaryTextBackground(int resourceId) {
    txtSecondaryText.setBackgroundResource(resourceId);
  }

  public void setSecondaryTextBackground(Drawable drawable) {
    // setBackground exists only from Jelly Bean onward; older versions use the deprecated
    // setBackgroundDrawable.
    if (Utilities.isJellyBeanOrHigher()) {
      txtSecondaryText.setBackground(drawable);
    } else {
      //noinspection deprecation
      txtSecondaryText.setBackgroundDrawable(drawable);
    }
  }

  public void setText(int resource) {
    txtText.setText(resource);
  }

  public void setText(CharSequence value) {
    this.setText(value, TextView.BufferType.NORMAL);
  }

  public void setText(CharSequence text, TextView.BufferType type) {
    txtText.setText(text, type);
  }

  public void setTimeTrackingDate(Date date) {
    txtSecondaryText.setDate(date);
  }

  // Runs on the Timer's background thread, so it only posts work to handler.
  class SecondaryPumper extends TimerTask {
    @Override public void run() {
      handler.post(() -> {
        // Grows the text to 106% in 200 ms, then the end listener shrinks it back over 800 ms.
        txtSecondaryText.animate()
            .scaleX(1.06f)
            .scaleY(1.06f)
            .setDuration(200)
            .setInterpolator(new AccelerateDecelerateInterpolator())
            .setStartDelay(0)
            .setListener(new Animator.AnimatorListener() {
              @Override public void onAnimationCancel(Animator animation) {
              }

              @Override public void onAnimationEnd(Animator animation) {
                // The shrink sets its listener to null, so its end starts no further grow; each
                // pulse is one grow followed by one shrink.
                txtSecondaryText.animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(800)
                    .setInterpolator(new DecelerateInterpolator())
                    .setStartDelay(0)
                    .setListener(null)
                    .start();
              }

              @Override public void onAnimationRepeat(Animator animation) {
              }

              @Override public void onAnimationStart(Animator animation) {
              }
            })
            .start();
      });
    }
  }
}
