/*
 * Wraps an Activity's existing content in a swipeable side drawer that slides the content aside to
 * reveal a header view behind it. show() detaches the current content root and passes it to
 * buildContentLayout, which nests it in a RelativeLayout with two AdView children, a handle image
 * and an arrow icon. show() then installs a SlideDrawer holding the header at index 0 and that
 * layer at index 1 as the activity content. The drawer's state is an int offset from 0 (closed) to
 * getMaxOffset() (open). setOffset moves the content layer and parallax-shifts the header, and
 * dispatchDraw paints the shadow, scrim, icon rotation and edge-view fade from that offset.
 * Touches that start in a narrow grab zone are tracked through shouldInterceptTouch and
 * onTouchEvent, and on release they animate to open or closed. The static rightSide flag must be
 * set before a drawer is constructed, because init copies it into mirrored.
 */
package com.jalreno.ads;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class SlideDrawer extends FrameLayout {

	/**
	 * Shared by every instance and read only in init, so the latest buildContentLayout call
	 * decides the side of any drawer constructed afterwards.
	 */
	static boolean rightSide;
	VisibilityListener listener;
	/**
	 * setOpenState sets this at once, while setOffset flips it only when the offset reaches an
	 * endpoint.
	 */
	boolean opened;
	/**
	 * tracking means a gesture began inside the grab zone and is still being followed. dragging
	 * means it has passed the slops and now moves the drawer.
	 */
	boolean tracking;
	boolean dragging;
	/**
	 * The state at ACTION_DOWN, which fixes which horizontal direction counts as progress for the
	 * rest of the gesture.
	 */
	boolean wasOpenAtDown;
	/**
	 * Slide distance in pixels, kept within 0..getMaxOffset() by setOffset.
	 */
	int offset;
	/**
	 * The reference touch point, reset on each accepted down and again whenever
	 * shouldInterceptTouch claims an event.
	 */
	float downX = -1, downY = -1;
	VelocityTracker velocityTracker;
	GradientDrawable shadowDrawable;
	Paint scrimPaint;
	/**
	 * Applied to the icon view on every dispatchDraw.
	 */
	float iconAlpha;
	TimeInterpolator interpolator = new OfferwallInterpolator(this);
	Context context;
	ValueAnimator animator;
	int touchSlop, pagingTouchSlop, minFlingVelocity, maxFlingVelocity;
	boolean mirrored;
	/**
	 * Handle translation applied in dispatchDraw, set to ±20dp by init and used as the start value
	 * of animateIn.
	 */
	int handleOffset;
	/**
	 * In dp: the width of the grab strip at the closed edge, and the half-height of the band
	 * around the vertical center where a drag may start.
	 */
	int edgeSlop = 30;
	/**
	 * Scrim alpha approaches this as the offset approaches 0, and falls to 0 when fully open.
	 */
	int shadowMaxAlpha = 175;
	/**
	 * Fraction of the remaining travel by which the header shifts, e.g. 0.25 × 939 ≈ 234 px when
	 * closed.
	 */
	float parallaxRatio = 0.25f;

	public SlideDrawer(Context context) {
		super(context);
		init(context);
	}

	public void setListener(VisibilityListener listener) {
		this.listener = listener;
	}

	/**
	 * Every public setter below delegates to setOpenState, and setOpen(open) animates.
	 */
	public void setOpenInstant(boolean open) {
		setOpenState(open, false);
	}

	public void animateOpen(boolean open) {
		setOpenState(open, true);
	}

	public void setOpen(boolean open) {
		setOpenState(open, true);
	}

	public void setOpen(boolean open, boolean animate) {
		setOpenState(open, animate);
	}

	/**
	 * Returns the opened flag
	 */
	public boolean isOpen() {
		return opened;
	}

	public boolean isOpened() {
		return opened;
	}

	public void setOpenState(boolean open, boolean animate) {
		// Because opened already holds the target, the endpoint check inside setOffset does not
		// fire on the instant path, so the listener is notified once, explicitly, below.
		opened = open;
		if (!animate) {
			setOffset(open ? getMaxOffset() : 0);
			AdView view = getEdgeView();
			if (!open) {
				view.setVisibility(View.INVISIBLE);
				view.setAlpha(0);
				if (listener != null) listener.onHide();
			} else {
				view.setVisibility(View.VISIBLE);
				view.setAlpha(0.7f);
				if (listener != null) listener.onShow();
			}
		} else {

			// Cancelling first stops two animators from writing the offset at once; a non-null
			// animator also keeps dispatchDraw painting the shadow.
			if (animator != null) {
				animator.cancel();
				animator = null;
			}
			// Starts from the current offset, so an interrupted drag or animation continues from
			// where it stands.
			animator = ValueAnimator.ofInt(offset, open ? getMaxOffset() : 0);
			animator.setInterpolator(interpolator);
			animator.setDuration(getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime));
			animator.addUpdateListener(new ValueUpdateListener(this));
			animator.addListener(new FadeAnimatorListener(this, open));

			animator.start();
		}
	}

	int getCenterY() {
		return getBackdropView().getHeight() / 2;
	}

	public Activity getActivity() {
		return (Activity) context;
	}

	/**
	 * Children are fetched by index in their add order: the drawer holds the header at 0 and the
	 * content layer at 1, and the content layer holds edge AdView, old content, second AdView,
	 * handle and icon at 0 to 4.
	 */
	View getBackdropView() {
		return getChildAt(0);
	}

	View getContentLayer() {
		return getChildAt(1);
	}

	ImageView getHandleView() {
		return (ImageView) ((ViewGroup) getContentLayer()).getChildAt(3);
	}

	ImageView getIconView() {
		return (ImageView) ((ViewGroup) getContentLayer()).getChildAt(4);
	}

	AdView getEdgeView() {
		// Returns null before any child has been added.
		if (getContentLayer() == null) return null;
		return (AdView) ((ViewGroup) getContentLayer()).getChildAt(2);
	}

	/**
	 * Checks whether the move goes in the opening or closing direction
	 * and stays within the vertical touch slop
	 */
	boolean isHorizontalSwipe(MotionEvent ev) {
		if (mirrored) {
			if ((wasOpenAtDown && ev.getX() >= downX || !wasOpenAtDown && ev.getX() <= downX) && Math.abs(ev.getY() - downY) < touchSlop) {
				return true;
			}
			return false;
		} else {
			// Non-mirrored, a closed drawer needs x at or right of downX and an open one at or
			// left of it; equal x passes, so small vertical jitter within touchSlop keeps
			// tracking.
			if ((wasOpenAtDown && ev.getX() <= downX || !wasOpenAtDown && ev.getX() >= downX) && Math.abs(ev.getY() - downY) < touchSlop) {
				return true;
			}
			return false;
		}
	}

	int getMaxOffset() {
		// Leaves a 47dp strip when fully open; if 47dp converts to 141 px, a 1080 px backdrop
		// gives 939.
		return getBackdropView().getWidth() - DisplayUtils.dpToPx(getContext(), 47);
	}

	void updateHandlePosition() {
		// Parallax-shift the backdrop
		float offsetRatio = (float) (getMaxOffset() - offset) / getMaxOffset();
		if (!mirrored) {
			offsetRatio *= -1;
		}
		// Subtracting the current left turns the relative offsetLeftAndRight into absolute
		// placement: with max 939, the non-mirrored header sits at -234 when closed and at 0 when
		// open.
		int poff = (int) (offsetRatio * getMaxOffset() * parallaxRatio) - getBackdropView().getLeft();
		getBackdropView().offsetLeftAndRight(poff);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		// Draw content
		getContentLayer().setLeft(mirrored ? -offset : offset);
		// Content bounds are reasserted every frame from the offset, so they follow whatever
		// setOffset or the animator last wrote.
		getContentLayer().setRight(DisplayUtils.getScreenWidth(getContext()));
		super.dispatchDraw(canvas);
		// Draw handle
		getHandleView().setTranslationX(handleOffset);
		// Draw icon
		getIconView().setAlpha(iconAlpha);

		if (!mirrored) {
			// Draw shadow
			if (!opened && !dragging && animator == null) return;
			canvas.save();
			shadowDrawable.setBounds(0, 0, DisplayUtils.dpToPx(getContext(), 8), getHeight());
			// The 8dp shadow sits just left of the content layer's left edge, with its dark end
			// against the content.
			canvas.translate(getContentLayer().getLeft() - shadowDrawable.getBounds().width(), 0);
			shadowDrawable.draw(canvas);
			canvas.restore();
			// At offset 0 there is no scrim, and the edge view is left as the instant path set it.
			if (offset == 0) return;
			float offsetRatio = (float) (getMaxOffset() - offset) / getMaxOffset();

			// Darken the backdrop scrim
			int scrimAlpha = Math.max(0, (int) (shadowMaxAlpha * offsetRatio));
			scrimPaint.setAlpha(scrimAlpha);
			// The scrim covers the exposed header, from the screen's left edge to the content's
			// left edge.
			if (scrimPaint.getAlpha() > 0) canvas.drawRect(0, 0, getContentLayer().getLeft(), getHeight(), scrimPaint);

			// Rotate icon
			getIconView().setRotationY((1f - offsetRatio) * 180f);

			AdView view = getEdgeView();
			view.setVisibility(View.VISIBLE);
			// The edge view fades from 0 near closed to 0.7 at open, the same alpha the instant
			// open path sets.
			view.setAlpha(0.7f * (1f - offsetRatio));
		} else {
			if (!opened && !dragging && animator == null) return;
			canvas.save();
			shadowDrawable.setBounds(0, 0, DisplayUtils.dpToPx(getContext(), 8), getHeight());
			canvas.translate(getContentLayer().getRight() - offset, 0);
			shadowDrawable.draw(canvas);
			canvas.restore();
			if (offset == 0) return;
			float offsetRatio = (float) (getMaxOffset() - offset) / getMaxOffset();

			// Darken the backdrop scrim
			int scrimAlpha = Math.max(0, (int) (shadowMaxAlpha * offsetRatio));
			scrimPaint.setAlpha(scrimAlpha);
			// Mirrored, the scrim covers the rightmost offset pixels of the screen.
			if (scrimPaint.getAlpha() > 0)
				canvas.drawRect(DisplayUtils.getScreenWidth(getContext()) - offset, 0, DisplayUtils.getScreenWidth(getContext()), getHeight(), scrimPaint);

			// Rotate icon
			getIconView().setRotationY(offsetRatio * 180f);

			AdView view = getEdgeView();
			view.setVisibility(View.VISIBLE);
			view.setAlpha(0.7f * (1f - offsetRatio));
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		animateIn();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops the listener and back-key handler that show installed.
		setListener(null);
		setOnKeyListener(null);
	}

	/**
	 * Both touch callbacks share this gate. On down it records the point and arms tracking only
	 * inside the grab zone, yet returns false so children still receive the down. Later events are
	 * claimed once they move in the right direction beyond the paging slop.
	 */
	boolean shouldInterceptTouch(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			downX = ev.getX();
			downY = ev.getY();

			// Check for edge swipe
			if (mirrored) {
				// The mirrored counterpart of the test below, measured from the right screen edge.
				if (!opened && downX < DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), edgeSlop)) return false;
				else if (opened && downX > DisplayUtils.getScreenWidth(getContext()) - getMaxOffset()) return false;
			} else {
				// Closed: the touch must fall within edgeSlop dp of the left edge. Open: it must
				// fall at or right of getMaxOffset(), on the strip of content still showing.
				if ((!opened && downX > DisplayUtils.dpToPx(getContext(), edgeSlop)) || (opened && downX < getMaxOffset())) return false;
			}

			// Check whether touch is near the vertical center
			if (downY < getCenterY() - DisplayUtils.dpToPx(getContext(), edgeSlop))
				return false;
			else if (downY > getCenterY() + DisplayUtils.dpToPx(getContext(), edgeSlop))
				return false;

			// Any tracker left over from an earlier gesture is recycled before a new one is
			// obtained.
			if (velocityTracker != null) velocityTracker.recycle();
			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(ev);
			tracking = true;
			wasOpenAtDown = opened;

			return false;
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			dragging = false;
			tracking = false;
		}

		// A gesture that began outside the grab zone, or was dropped, is never claimed.
		if (!tracking) return false;
		velocityTracker.addMovement(ev);
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Turning the wrong way, or drifting vertically by touchSlop or more, abandons the
			// gesture for good.
			if (!isHorizontalSwipe(ev)) {
				tracking = false;
				return false;
			}
			// Below the paging slop, interception waits for more movement.
			if (Math.sqrt(Math.pow(ev.getX() - downX, 2) + Math.pow(ev.getY() - downY, 2)) < pagingTouchSlop) return false;
		}

		// Moving the reference to the claim point measures later drag distance from here, so the
		// drawer does not jump by the slop.
		downX = ev.getX();
		downY = ev.getY();
		dragging = true;

		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Multi-touch is never intercepted.
		if (event.getPointerCount() != 1)
			return false;
		return shouldInterceptTouch(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Returning true on down keeps this view receiving the gesture, even when the grab-zone
		// check rejected it.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			shouldInterceptTouch(event);
			return true;
		} else if (dragging || shouldInterceptTouch(event)) {

			// Only moves that still go in the right direction, plus non-move events, feed the
			// fling velocity.
			if ((event.getAction() != MotionEvent.ACTION_MOVE) || isHorizontalSwipe(event))
				velocityTracker.addMovement(event);

			if (event.getAction() == MotionEvent.ACTION_MOVE) {

				float historicX = event.getHistorySize() > 0 ? event.getHistoricalX(0) : event.getX();
				// The oldest batched sample is used when present; the distance counts away from the
				// state at the down, so a move back the other way is negative.
				int move = Math.round(mirrored == wasOpenAtDown ? historicX - downX : downX - historicX);

				// Closed at down, a move of 300 gives offset 300; open at down, a move of 200
				// gives 939 − 200 = 739.
				setOffset(wasOpenAtDown ? getMaxOffset() - Math.min(getMaxOffset(), move) : Math.max(0, move));

			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				// Velocity is in pixels per second and capped at the system maximum.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

				// A fast fling opens or closes the drawer as it goes. Otherwise the drawer settles
				// by halfway, e.g. 469 of 939.
				if (Math.abs(velocityTracker.getXVelocity()) > minFlingVelocity) {
					// Non-mirrored, a rightward fling opens the drawer; mirrored, a leftward fling
					// does.
					animateOpen(mirrored ? velocityTracker.getXVelocity() < 0 : velocityTracker.getXVelocity() > 0);
				} else if (!opened && offset > getMaxOffset() / 2)
					animateOpen(true);
				else if (opened && offset < getMaxOffset() / 2)
					animateOpen(false);
				else
					animateOpen(opened);

				dragging = false;
				tracking = false;
			}
			return true;
		}
		return true;
	}

	/**
	 * Sets and clamps the offset
	 */
	void setOffset(int offset) {
		int old = this.offset;
		// E.g. −50 becomes 0 and 1200 becomes 939 when the maximum is 939.
		this.offset = Math.min(Math.max(0, offset), getMaxOffset());

		// The content layer is moved by old minus new offset.
		getContentLayer().offsetLeftAndRight(-this.offset + old);

		// opened changes only at the endpoints: dragging a closed drawer to 500 of 939 leaves it
		// false.
		if (opened && this.offset == 0) {
			opened = false;
			if (listener != null) listener.onHide();
		} else if (!opened && this.offset == getMaxOffset()) {
			opened = true;
			if (listener != null) listener.onShow();
		}

		updateHandlePosition();
		invalidate();
	}

	private void animateIn() {
		// Animates from handleOffset toward 0, with 1000 as the duration argument and the drawer's
		// interpolator.
		AdHelper.animateValue(true, handleOffset, 0f, 1000, interpolator, new SlideAnimationCallback(this), new IntValueCallback(this));
	}

	void init(Context context) {

		this.context = context;
		// Later changes to rightSide do not affect this instance.
		this.mirrored = rightSide;

		// Slops and fling limits come from the platform, scaled for the screen density.
		ViewConfiguration viewConfig = ViewConfiguration.get(getContext());
		touchSlop = viewConfig.getScaledTouchSlop();
		pagingTouchSlop = viewConfig.getScaledPagingTouchSlop();
		minFlingVelocity = viewConfig.getScaledMinimumFlingVelocity();
		maxFlingVelocity = viewConfig.getScaledMaximumFlingVelocity();

		int[] shadowColors = new int[]{Color.argb(144, 0, 0, 0), Color.argb(0, 0, 0, 0)};
		// A black gradient from alpha 144 to transparent, oriented so its dark end faces the
		// content edge in both layouts.
		shadowDrawable = new GradientDrawable(mirrored ? GradientDrawable.Orientation.LEFT_RIGHT : GradientDrawable.Orientation.RIGHT_LEFT, shadowColors);

		scrimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The scrim is opaque black here; dispatchDraw sets its alpha every frame.
		scrimPaint.setColor(0xff000000);

		// 20dp, the same width as the handle image: positive when mirrored, negative otherwise.
		handleOffset = Utils.dpToPx(20);
		if (mirrored)
			handleOffset *= 1;
		else
			handleOffset *= -1;
	}

	static SlideDrawer show(Activity a, String title, boolean right) {
		ViewGroup parent = getContentRoot(a);
		// Read from the content root's parent before buildContentLayout detaches the root.
		Drawable prevBg = AdHelper.findBackgroundDrawable((ViewGroup) parent.getParent());
		// This call also sets rightSide, which must happen before the SlideDrawer below is
		// constructed.
		View content = buildContentLayout(a, parent, right);
		View headerView = OfferwallView.createHeader(a, title, right ? 1 : 0, null);
		SlideDrawer drawer = new SlideDrawer(a);
		drawer.addView(headerView, 0);
		drawer.addView(content, 1);
		if (prevBg == null)
			drawer.setBackgroundColor(Color.WHITE);
		else
			drawer.setBackground(prevBg);
		// The listener receives onShow and onHide whenever the drawer reaches an endpoint or is
		// set instantly.
		drawer.setListener(new ListViewAttacher(headerView, a));
		// The drawer takes focus so that its key listener receives key events.
		drawer.setFocusableInTouchMode(true);
		drawer.requestFocus();
		drawer.setOnKeyListener(new BackKeyListener(drawer));

		a.setContentView(drawer);

		return drawer;
	}

	static View buildContentLayout(Activity a, ViewGroup oldContent, boolean rightSide) {
		// Setting rightSide here decides the side for the next SlideDrawer that is constructed.
		SlideDrawer.rightSide = rightSide;

		Drawable prevBg = AdHelper.findBackgroundDrawable(oldContent);

		// The old content keeps the background found by findBackgroundDrawable, or gets white if
		// none is found.
		if (prevBg == null)
			oldContent.setBackgroundColor(Color.WHITE);
		else
			oldContent.setBackground(prevBg);

		ViewGroup parent = (ViewGroup) oldContent.getParent();
		// The root is detached so it can be re-added as a child of the new layer.
		parent.removeView(oldContent);

		// The new RelativeLayout becomes the content layer, and getEdgeView, getHandleView and
		// getIconView rely on the add order below.
		parent = new RelativeLayout(a);

		// Add edge view
		AdView edge = new AdView(a);
		edge.setBackgroundColor(Color.TRANSPARENT);
		edge.setVisibility(View.VISIBLE);
		parent.addView(edge);

		parent.addView(oldContent);

		edge = new AdView(a);
		parent.addView(edge);

		// The handle and the icon share these 20x75dp params, so both sit at the same edge,
		// vertically centered.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dpToPx(20), Utils.dpToPx(75));

		if (!rightSide) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		params.addRule(RelativeLayout.CENTER_VERTICAL);

		params.leftMargin = 0;
		params.rightMargin = 0;

		ImageView image = new ImageView(a);
		image.setLayoutParams(params);

		// Handle background
		Bitmap b = ImageCodec.decodeBase64("iVBORw0KGgoAAAANSUhEUgAAACoAAABuCAMAAABm1HETAAACKFBMVEVmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmaFhYWGhoZmZmZmZmaFhYWFhYVmZmZmZmZmZmZmZmadnZ2cnJycnJyzs7O2tra3t7e5ubm7u7u+vr6/v7/CwsLFxcW9vb3Nzc3CwcLZ2dnNzc3c2tzW1tbNzs3X1teUlZSWlZaXmJeXmpeYmpiamJqampqbmpubnJucnZydn52gn6CgoKCgoaCgo6ChoqGho6GipKKjoaOjo6OkoqSlpKWlpqWmpKanqaeqp6qqqaqsq6ysrayur66usK6wrbCwsbCysLK1sbW1tLW1trW6trq6ubq6u7q6vrq/ub+/u7+/vr+/wL+/wr/EwMTEwsTExcTEx8TEysTIycjIy8jJxcnJx8nJysnJzMnMyczMy8zMzczMzszOys7OzM7Ozs7O0c7QzdDQztDQ0dDQ09DT0dPT09PU0dTU09TX09fd293d3d3i3eLIvqVlAAAAa3RSTlMAAQIDBAUHCAkKCwwNDg8QERMUFRYXGBkaGxwdHyAhIiQlJicpKissLS4vNDU2Nzg7PD0/QUJDREVGS0xOT1RWWVpbXl9gYWJkZWxubm5yc3N0dnd4eYOVlrW5ub/Dx8vS1Nzk+fn7+/z9/gAdwy8AAAb2SURBVHgBYmDFDVhYWJiZmBgZGaCAFzfg4eHmZGdjZWaCKpbCDSQlxEQE+bjYWZkhJmvhApqaGuoqSnJSIvxcbCxggy1xAgtzU2MDbQ0FKUFuNhaQ0t4+MJjQP2HChIkTJ02cMmnqJEAl1v1dRdVF84XCJwERxELErhAsSBFQggUFexd770VQSCIFY0QKEcwS38yamTdzxzj3PSDvRQgCCv+ed9+z35R5QVfu4ifWXvvtU84+OeP5nm/exx++8WrvmuVLFi/omjnNYB3fwX8HflANIvNUpJTSStd0rVZvfvrWs+tX9iyeP3tGZ0dHxXF8F9gwiKpARiqJgdVAj//53gsbVi7pnjfL0PrOid07XP/kj/1BcOrAzkhNHN2rkjMjg7Gumdc8+/am9ctvWjh7xv86HG90aKvvn9y3PYjGDvVF0cTwgFbnf9oJUoMe//y1h9f0dF8+s7PDcY/vMawnDGsVrNHEYcu6P4YE8/5654neO2+YP6sTYXmuDSsMq1AbGaFGbAxOvPGPnnpwxS0LL5vW4bRSgAcgXhJrYO1rfvbcxtW3Xd01vcNzRoe+htb+KDp1YFcUnT68V6tzI4M6Bm2jVrvw0qNrll47ZzrC2r3VN1q3B8HYwW+M1qMDSp1BWKK1fnHL5nU9iwB1Rr8HqwkrOnkIyRo2rOdHBq1U0F545bH7lnXPnWGgjAo1kCKgWtAqWAN9/H5CHZ/YCHGpROEf4hLeBqB3WKjvuV5gM1ANkSvEL6RM18UWtOK4TBbyqoCFAPw8kE0rgKyeQbp+GAgtlEKCjpnYRgb1cp1ln5SAv18QACSCgtiwCgnA6jSqvACTLUmB+fnQICUDEIBfL2TA8x0gkdcgsoFJt0ABkPUM6jppu0ApEqsTBPWb1kDmtHpWLOKKgipo8RhUSStq4LMEgQyXln614HqmtWKlUqwkK0qA5BQ0iqyOEcDfVxBLHBXktLKwFCBagZ5EKworv1+lZfD3aRuZVoNzPekX6ddEWa0Mq5EvrJM5UVrXhBOrm7VcCTyhhAD0K2gtmuBWWKyW6xIdqWxeYo5hphWjhWdJQ6uVEnS5X32jAIVlD4hUNGwtRlylZLk+sCapNiyAk8lLAB8KKBXTZcXGAANXKizBlpVaE7ZLKSxrGqwWHsvaLgAt4DKxIXBpXJr2VhiYVraqVfAmjCu1t3y74Pd9dFZ+tsHaFhaNIIhkDBNUVcW11stXi02AxKZi8SQB+c7ynJYTYgplGahYertRYAWwZS+SKpIir2D9OxNAMK1YJICTCchYK5BKsWxtmYJazMrmndDShuws5DVXLl3QSlKEZaxQ4cWJAgxxFTuLGeDAYAyhFb9f0gpag5QppL9hZFjYRsHehDbkMrACsl2Um9jWhuWKaW0jbRXoZsGKSepLXZksNRkrpAovoMIaY15qbNdMK4fAYlksGtElmpCdRQFIgPg7XmG2OLIhx9BiqaAw3NnqDtLFLfNSFlBxfFnHGO6W1Bisk1ixx4YtxoUNB95meR2js8IotAKgNWZeS1pdTiFey9+Q1zYf8EDLDNjZAtJWq30d+xwYiYoCdLrjmo3y5ma/AEvXZmELu0C0Sq7YWdic5pXtzSjIPEMBK6wt3vKKgw/QM8mKIYDU4hgiLHCG4lnWMyEWqS0bvJOOLGcLI8AeKOZVoqK5sA05hbS30jrGE2CMn0dYRVY6IVkDmjZnSyOtjUK7sLFQAsSFnFoF5WWEZ6B2bwJpWWNIYGApFKZNrUCKwWpaBpPV7q9V+nsqtdY+sXQ32ltU6MF6HioloGmKD4HUght12FuptSWt7G00FmtQXBtiGbLkOS9SglppHbvcnEgWpAotWRvlDIDWZ1Q0QjVJYT3Q0jG44WLeMLq9tdmwUKDQLlwwl3SXMOBxCKRlncxffVbLRkVeIEFbb6sWGwtdiKAwW8CW3cVxmauIA8Mtz8Lmp+D40A4Xp5kf4IiKzBGlkvNHBtFYFMDLCFfcV/Y0wxnZF6nTRweSeGLkW2440y5bzL21aK49zfbsALQvCMcO7jLQ4e+UnhjZD6SM4cub1vbYg0/+JjRPxNKJFcZb0Beef+Te26/pms67ID03uGM5WlAw/snTD628deFsHKe/D22DgP4wGGNYSXzuyP5WD5z94MkNd984//8G6o3usYf0tmpw6lCfMloHcB3vRGlB+uXrG9ctu27ezE57ceKQ3tcfhmP2PB/+IcbFiTHAef7u5t57br6qC+c5zIXVspXNDr7YIP94/8UHVi3tvgJHP6sl91bm2uBsNptfvPlM76pl1y+wnxJ+/gXv2LFfj1XwnIqX5sR+oFhrPlBcOQcfKP71s8fa1SvuMp89FszBZ4+pfEz57080XfxEM5UPP1P4nPQPQnfL4hbHPNEAAAAASUVORK5CYII=");
		// The handle bitmap is recolored only when the configured color differs from light gray.
		if (OfferwallAdapter.handleColor != Color.LTGRAY) {
			b = Utils.changeBitmapColor(b, OfferwallAdapter.handleColor, Color.parseColor("#151515"));
		}
		image.setImageBitmap(b);
		image.setScaleType(ImageView.ScaleType.FIT_XY);

		if (rightSide) {
			// On the right side the handle is mirrored horizontally.
			image.setRotationY(180f);
		}

		parent.addView(image);

		ImageView icon = new ImageView(a);
		icon.setLayoutParams(params);

		// Handle arrow icon
		icon.setImageBitmap(ImageCodec.decodeBase64("iVBORw0KGgoAAAANSUhEUgAAACIAAABuCAMAAAB1AzHnAAABQVBMVEX////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////XsCJXAAAAanRSTlMAAQIDBAYHCAoPFhcYGRwdHiAiIyYnKy0uLzAyNDU4OTtFT1BSU1RVVldYWVtcXV5fYGFrbW5vhYaHiYqLjI2OkKGio6yvtre4ubu8wMPGx8nM0tPc3d7f4OLj5OXn6err7O/w9/j5+vv+BMDTkgAAAXpJREFUeNrt1tdSAkEUBFBEBFnErBhQTIgBxYAZASPBnBazCCI4//8Byravt8fC1+3nUz21tXNnxmHHjp2/ZizeqhG+vBrnwpNWKm9Qsqx+suAkYvSrTt69hFwrKylCYgrpI+YU5IyQfpBaVCbuDZhCi2x6C6jZJUvFUWOOyMTIwByQmumyRT7DxByiJueXSeABZonUJGsWKXYS84yapEsmEYX0kJpzkAtCuhQyL5PmHZAXUtP+il+VJmYRNU+DZFiOYY5IzcSHRcozxOyhJueTyfAtzDqp2a5a5J6Mg9tEzZZHNnNVmCGyVB7kipATkEtZRKsgA6LwmBCbbpEkahhM+aODdyhZ0/6ArCGKyYolShFRtGV0m6EpBvEYkDdmERszpd/e+iGZ1Y+afmC7tWOfcOkOj7cO7REU0x5kWb8owiVLVKZEYfxO6r68zCqEGWzggKfXBL9s+JXV+MV3o78+QzjZvQ6SlTqJOnUPgpzx32cFHid27NhpJN/CX7adIMm3XAAAAABJRU5ErkJggg=="));

		if (OfferwallAdapter.handleArrowColor != Color.WHITE) {
			// A MULTIPLY tint is applied only when the configured arrow color isn't white.
			icon.setColorFilter(OfferwallAdapter.handleArrowColor, PorterDuff.Mode.MULTIPLY);
		}

		// Starts almost transparent; dispatchDraw then overwrites the alpha with iconAlpha on each
		// frame.
		icon.setAlpha(0.01f);

		if (rightSide) {
			icon.setPadding(0, 0, -DisplayUtils.dpToPx(a, 2), 0);
			// Pivots and scale are set so that the setRotationY calls in dispatchDraw turn the
			// icon about this point.
			icon.setPivotX(DisplayUtils.dpToPx(a, 11));
			icon.setPivotY(DisplayUtils.dpToPx(a, 36));
			icon.setRotationY(180f);
			icon.setScaleX(0.775f);
			icon.setScaleY(0.775f);
		} else {
			icon.setPadding(0, 0, DisplayUtils.dpToPx(a, 3), 0);
			icon.setPivotX(DisplayUtils.dpToPx(a, 8));
		}
		parent.addView(icon);

		return parent;
	}

	static ViewGroup getContentRoot(Activity a) {
		// Returns the first child of the android.R.id.content frame, the root view set by the
		// activity.
		return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}
}
