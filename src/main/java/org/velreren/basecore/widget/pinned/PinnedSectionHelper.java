package org.velreren.basecore.widget.pinned;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.iqiyi.monitor.LensSysTrace;

import org.velreren.basecore.widget.ptr.internal.IPinnedSectionView;
import org.velreren.basecore.widget.ptr.internal.PtrViewInfo;

/**
 * Pinned section helper class. Provides methods processing.
 */
public class PinnedSectionHelper {

	private final IPinnedSectionView view;
	private final ViewGroup parent;

	public PinnedSectionHelper(ViewGroup parent, IPinnedSectionView view) {
		this.parent = parent;
		this.view = view;
	}

    /**
     * Must run before touches arrive. Otherwise touchSlop stays 0, and any vertical move hands the
     * gesture to the list. It also turns on the shadow, which needs the parent's resources.
     */
    public void init(){
        touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        setShadowEnabled(true);
    }

	/** Shadow drawable. */
	private Drawable shadowDrawable;
	/** Shadow height. */
	private int shadowHeight;
	/** Touch slop. */
	private int touchSlop;
	/** Touch point. */
	private final PointF touchPoint = new PointF();
	/** Pinned view info. */
	private PtrViewInfo previousPinned;

    /**
     * The header copy drawn now. previousPinned keeps a released copy so its view can be reused.
     */
    private PtrViewInfo currentPinned;

    /**
     * pinnedOffset is 0 or negative and shifts the copy up. pinnedDistance is the gap in pixels to
     * the next header, or Integer.MAX_VALUE when none follows.
     */
    private int pinnedOffset;
    private int pinnedDistance;

	/** Redraws the parent while it runs. */
	private ValueAnimator fadeAnimator = null;

	/** Touched pinned view. */
	private View touchedView;
	/** Touched motion event. */
	private MotionEvent downEvent;
	/**
	 * Hit test rectangle.
	 *
	 * Used to check for shadow bounds.
	 */
	private final Rect hitRect = new Rect();


	private void resetTouch() {
		touchedView = null;
		if (downEvent != null) {
			// Copies from MotionEvent.obtain must be recycled. The field is cleared so the copy is
			// not recycled twice.
			downEvent.recycle();
			downEvent = null;
		}
	}

	/**
	 * Make and transform pinned view for needed position.
	 * 
	 * @param position Position on which needed to display pinned view.
	 */
	private void createPinnedView(int position) {

		// Reuses the released holder and passes its old view to createViewAt for recycling. Either
		// way, the holder is taken out of previousPinned.
		PtrViewInfo pinnedShadow = previousPinned;
        previousPinned = null;
        if (pinnedShadow == null) {
            pinnedShadow = new PtrViewInfo();
        }

		// Get a view to show as pinned
		View pinnedView = view.createViewAt(position, pinnedShadow.view);
		// On null nothing is pinned, and currentPinned is left unchanged.
		if (pinnedView == null) {
			return;
		}

		ViewGroup.LayoutParams layoutParams = pinnedView.getLayoutParams();
		if(layoutParams == null) {
			layoutParams = view.generateDefaultLayoutParams();
			pinnedView.setLayoutParams(layoutParams);
		}

		// Measure width and height of pinned view
		int heightMode = View.MeasureSpec.getMode(layoutParams.height);
		int heightSize = View.MeasureSpec.getSize(layoutParams.height);
		if (heightMode == View.MeasureSpec.UNSPECIFIED) {
			heightMode = View.MeasureSpec.EXACTLY;
		}
		int maxHeight = parent.getHeight() - view.getListPaddingTop()
                - view.getListPaddingBottom();
		// Height is capped to the list's inner height. A parent of 1000 px with paddings 20 and 30
		// caps it at 950.
		int height = heightSize > maxHeight ? maxHeight : heightSize;
		pinnedView.measure(
                View.MeasureSpec.makeMeasureSpec(parent.getWidth()
                        - view.getListPaddingLeft() - view.getListPaddingRight(),
						View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, heightMode));

		// Layout pinned shadow
		pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());

        // A fresh copy starts unpushed; updatePinnedOffset sets the real offset afterwards.
        pinnedOffset = 0;
		pinnedShadow.view = pinnedView;
		pinnedShadow.position = position;
		// time holds the adapter item id, which is handed back on a pinned click.
		pinnedShadow.time = view.getItemId(position);
        currentPinned = pinnedShadow;

		// Created once per copy and dropped by releasePinnedView. It runs from 0 to 100 over 2000
		// ms and only forces redraws of the parent.
		if(fadeAnimator == null){
			fadeAnimator = new ValueAnimator();
			fadeAnimator.setIntValues(0, 100);
			fadeAnimator.setDuration(2000);
			fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					parent.invalidate();
				}
			});
		}
	}

	/**
	 * This method sets correct pinnedDistance and pinnedOffset.
	 *
	 * @param position position of section header
	 * @param firstVisibleItem first visible item on screen
	 * @param visibleItemCount visible items count
	 */
	private void updatePinnedOffset(int position, int firstVisibleItem, int visibleItemCount) {

        // A different header must be pinned, so the old copy goes to previousPinned for reuse.
        if(currentPinned != null && currentPinned.position != position) {
            releasePinnedView();
        }

		// Needed position may be upper, so make new pinnedView.
        if (currentPinned == null) {
            createPinnedView(position);
            if (currentPinned == null) {
                return;
            }
        }
		// Search for next different pinned view to check "push out" pinned shadow.

		int nextPosition = position + 1;
        // The last item has no following header to push against, so the previous offsets remain.
        if (nextPosition >= view.getItemCount()) {
            return;
        }
		// Scans the visible items after the header. Example: with first visible 10, 8 visible and
		// header 10, it checks items 11 to 17.
		int nextPinnedPosition = findPinnedPositionInRange(
				nextPosition, view.getLastVisiblePosition(), visibleItemCount - (nextPosition - firstVisibleItem));

		if (nextPinnedPosition > -1) {

            // The child index is relative to the first visible item.
            View v = view.getListChildAt(nextPinnedPosition
                    - firstVisibleItem);
            if(v == null) {
                return;
            }

			int pinnedBottom = currentPinned.view.getBottom() + parent.getPaddingTop();
			// Negative when the next header overlaps the copy, which then moves up by that many
			// pixels.
			pinnedDistance = v.getTop() - pinnedBottom;
			pinnedOffset = pinnedDistance < 0 ? pinnedDistance : 0;
		} else {
			// With no following header, the shadow is shown in full and there is no push.
			pinnedDistance = Integer.MAX_VALUE;
			pinnedOffset = 0;
		}
	}

	/**
	 * Search for section header position related to position argument.
	 * 
	 * @param position Position to start search from.
	 * @return position of section header related to "position" or -1 if not found.
	 */
	private int findPinnedPosition(int position) {

        if (position >= view.getItemCount()) {
			return -1;
		}

        // Fast path: the indexer's section start is used only if that item is a pinned type;
        // otherwise the scan below runs.
        if (view.getSectionIndexer() != null) {

            // Obtain section for position
            SectionIndexer sectionIndexer = view.getSectionIndexer();
            int sectionIndex = sectionIndexer.getSectionForPosition(position);
            int sectionPosition = sectionIndexer.getPositionForSection(sectionIndex);
            int itemViewType = view.getItemViewType(sectionPosition);

            if (view.isItemViewTypePinned(itemViewType)) {
                return sectionPosition;
            }
        }

        // Search for pinned position
        for (int i = position; i >= 0; i--) {
            int itemViewType = view.getItemViewType(i);
            if (view.isItemViewTypePinned(itemViewType)) {
				return i;
			}
		}

		// No pinned position found
		return -1;
	}

	/**
	 * Search for next section header among the searchCount items starting at searchFrom,
	 * or -1 if not found.
	 * 
	 * @param searchFrom Position of "from" to search.
	 * @param searchTo Last visible position; nothing is found when it is past the item count.
	 * @param searchCount Number of items to search.
	 */
	private int findPinnedPositionInRange(int searchFrom, int searchTo, int searchCount) {

        int size = view.getItemCount();
		if (searchTo >= size) {
			return -1;
		}

        // Clamps the count to the items left. Example: with 20 items, from 15 and count 10, only
        // 15 to 19 are checked.
        searchTo = searchFrom + searchCount >= size ? size - searchFrom
                : searchCount;
		for (int position = 0; position < searchTo;) {

            int itemViewType = view.getItemViewType(searchFrom + position);
            if (view.isItemViewTypePinned(itemViewType)) {
				// Returns an absolute adapter position.
				return position + searchFrom;
			}
            position++;
		}

		// Section header not found in searched range
		return -1;
	}

	/**
	 * Sets shadow visibility for pinned view on ListView.
	 * 
	 * @param shadowVisible The visibility of shadow.
	 */
	private void setShadowEnabled(boolean shadowVisible) {
        if(shadowVisible ) {

            if(shadowDrawable == null) {
                // A 5 dp top-to-bottom gradient drawn below the copy. shadowHeight is 0 while the
                // shadow is disabled.
                int gradientColors[] = {0x27949494, 0x04949494, 0x00949494};

                shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
                shadowHeight = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 5,
                        parent.getResources().getDisplayMetrics());

            }
        }else {
            if(shadowDrawable != null) {
                shadowDrawable = null;
                shadowHeight = 0;
            }
        }
	}

	/**
	 * Shows or hides pinned header view depending on current list view scroll position.
	 * Also change position of a pinned view to create "push" effect.
	 * 
	 * @param firstVisibleItem first visible item
	 * @param visibleItemCount visible items count
	 */
    @LensSysTrace
    public void onScroll(int firstVisibleItem, int visibleItemCount) {
        if(view == null || view.adapterNull() ) {
            return;
        }
        if( !view.isAdapterHasPinned()) {
            return;
        }
        // A header that is the first visible item is pinned only when it has scrolled off its
        // resting place. With no child, or with its top exactly at the list padding, the real
        // header shows and the copy is released.
        if (view.isItemViewTypePinned(view.getItemViewType(firstVisibleItem))) {

            View firstChild = view.getListChildAt(0);
            if (firstChild != null && firstChild.getTop() != view.getListPaddingTop()) {

                updatePinnedOffset(firstVisibleItem, firstVisibleItem, visibleItemCount);
            } else {
                releasePinnedView();
            }

        } else {
            // Other items pin their section's header; if none is found, nothing is pinned.
            int position = findPinnedPosition(firstVisibleItem);
            if (position > -1) {
                updatePinnedOffset(position, firstVisibleItem, visibleItemCount);
            } else {
                releasePinnedView();
            }
        }
    }

	/**
	 * Handle touch event to fix pinned view touch if needed.
	 * 
	 * @param ev MotionEvent
	 * @return true if need to skip base class touch
	 */
	@LensSysTrace
    public boolean onTouchEvent(MotionEvent ev) {

		float x = ev.getX();
		float y = ev.getY();

		int action = ev.getAction();

		// Only a down that lands on the copy starts a pinned touch. A copy of that down is kept to
		// replay to the list if the gesture turns into a scroll.
		if (action == MotionEvent.ACTION_DOWN && touchedView == null) {

            if (currentPinned != null
                    && isPointInPinnedView(currentPinned.view, x, y)) {
                touchedView = currentPinned.view;
                touchPoint.x = x;
                touchPoint.y = y;
				downEvent = MotionEvent.obtain(ev);
			}
		}

		// While a pinned touch is active this returns true, so the base class skips its own
		// handling.
		if (touchedView != null) {

			if (isPointInPinnedView(touchedView, x, y)) {
                //ListView requested to not intercept
                parent.requestDisallowInterceptTouchEvent(true);

				// Redirect MotionEvents for ACTION_DOWN and ACTION_MOVE to pinned view
				touchedView.dispatchTouchEvent(ev);

				// Each forwarded event restarts the redraw animator.
				if (fadeAnimator != null) {
					fadeAnimator.start();
				}
				if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN) {
					return true;
				}
			}

			// The list sees the up before the pinned click runs.
			if (action == MotionEvent.ACTION_UP) {

				// Pass the event to the list and perform the pinned item click
				view.superDispatchTouchEvent(ev);
				performPinnedClick();
				resetTouch();

			} else

			if (action == MotionEvent.ACTION_CANCEL) {

				resetTouch();

			} else

			if (action == MotionEvent.ACTION_MOVE) {

                // Only vertical movement counts. Past the slop, the copy gets a cancel and the
                // list gets the saved down and then this move, so the list can start scrolling.
                if (Math.abs(y - touchPoint.y) > touchSlop) {

                    // Finger moved past the touch slop: cancel the pinned view's
                    // touch and hand the gesture to the list.

					MotionEvent cancelEvent = MotionEvent.obtain(ev);
					cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
					touchedView.dispatchTouchEvent(cancelEvent);
					cancelEvent.recycle();

					// Send saved down event firstly
                    view.superDispatchTouchEvent(downEvent);
                    // Then dispatch event normally
                    view.superDispatchTouchEvent(ev);
                    resetTouch();

                }
            }
            return true;
        }

		return false;
	}

	/**
	 * Call this method from onLayout method of parent ViewGroup.
	 * Recalculates the pinned view when its width no longer matches the parent.
	 */
    @LensSysTrace
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // Rebuilds when the inner width no longer matches the copy, for example after a size
        // change.
        if(currentPinned != null) {
            if (right - left - parent.getPaddingLeft() - parent.getPaddingRight() != currentPinned.view.getWidth()) {
                recalculatePinnedView();
            }
        }
	}

	/**
	 * Call this method from creator to draw pinned view.
	 */
    @LensSysTrace
    public void drawPinnedView(Canvas canvas) {
        if (currentPinned != null) {
            // Draws a pinned view on canvas
            int left = view.getListPaddingLeft();
            int top = view.getListPaddingTop();

            View pinnedView = currentPinned.view;


            canvas.save();

            // The shadow part of the clip is limited by the gap to the next header. With a 15 px
            // shadow and a 6 px gap, only 6 px show.
            int clipHeight = pinnedView.getHeight()
                    + (shadowDrawable == null ? 0 : Math.min(shadowHeight, pinnedDistance));

            canvas.clipRect(left, top, left + pinnedView.getWidth(), top + clipHeight);

            // pinnedOffset is 0 or negative, which pushes the copy up.
            canvas.translate(left, top + pinnedOffset);

            view.drawChild(canvas, currentPinned.view, parent.getDrawingTime());

            // No shadow is drawn once the next header touches or overlaps the copy.
            if (shadowDrawable != null && pinnedDistance > 0) {

                shadowDrawable.setBounds(pinnedView.getLeft(), pinnedView.getBottom(), pinnedView.getRight(), pinnedView.getBottom() + shadowHeight);
                shadowDrawable.draw(canvas);
            }
            canvas.restore();
        }

	}

	/**
	 * Invalidates the pinned view.
	 */
    public void invalidatePinnedView() {
        if (currentPinned != null) {
            currentPinned.view.invalidate();
        }
    }

    public void postInvalidatePinnedView() {
        if (currentPinned != null) {
            currentPinned.view.postInvalidate();
        }
    }

    public void updateShadow(boolean enable ) {
        setShadowEnabled(enable);
        // Invalidates the copy's area plus the shadow height now in effect.
        if (currentPinned != null) {
            View pinnedView = currentPinned.view;
            parent.invalidate(pinnedView.getLeft(), pinnedView.getTop()
                    , pinnedView.getRight(), pinnedView.getBottom() + shadowHeight);
        }
    }

    private boolean isPointInPinnedView(View pinnedView, float x, float y) {

        pinnedView.getHitRect(hitRect);
        // The hit rect follows the pushed copy. The shadow below is excluded, and the horizontal
        // padding is cut off.
        hitRect.top += pinnedOffset;

        // Don't relate to shadow
        hitRect.bottom += pinnedOffset + parent.getPaddingTop();
        hitRect.left += parent.getPaddingLeft();
        hitRect.right -= parent.getPaddingRight();

        return hitRect.contains((int) x, (int) y);
    }

    /**
     * Handles regular list item click logic to pinned header.
     *
     */
    private boolean performPinnedClick() {
        // With no copy there is no click.
        if (currentPinned == null) {
            return false;
        }

        return view.performPinnedItemClick(currentPinned.view, currentPinned.position, currentPinned.time);

    }

    public void recalculatePinnedView() {
        // previousPinned is cleared too, so a new view is built instead of reused.
        releasePinnedView();
        previousPinned = null;
        if(view.getItemCount() > 0) {
            int firstVisible = view.getFirstVisiblePosition();
            int pinnedPosition = findPinnedPosition(firstVisible);
            if(pinnedPosition == -1) {
                return;
            }
            // The visible count is derived from positions: first 3 and last 9 give 7.
            updatePinnedOffset(pinnedPosition, firstVisible, view.getLastVisiblePosition() - firstVisible + 1);
        }
    }

    public void releasePinnedView() {
        if(currentPinned != null) {
            // Keeps the copy for reuse. The animator is cancelled and dropped, and a new one is
            // made with the next copy.
            previousPinned = currentPinned;
            currentPinned = null;

			if (fadeAnimator != null) {
				fadeAnimator.cancel();
				fadeAnimator = null;
			}
        }
    }
}
