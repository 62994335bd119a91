/*
 * Shows a Fresco image that can be zoomed and panned: an AnimatedZoomableController owns the
 * transform, onDraw applies it to the canvas, and each change to it redraws the view. Touches go
 * first to a gesture detector that zooms on double tap and forwards taps to an optional
 * tapListener, then to the zoomable controller. A listener attached to each new Drawee controller
 * reads the image and view bounds and enables zooming once the final image is set, and disables
 * zooming on release. setImageUri builds the Fresco request, sized from layout params or the
 * screen width, and construction initializes Fresco if needed.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.lang.ref.WeakReference;
import java.util.HashSet;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.imageloader.ImageLoader;

public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy>
{
	private static final Class<?> LOG_TAG = ZoomableDraweeView.class;
	/**
	 * Scale above which resetIfZoomed swaps in a stored pending controller.
	 */
	private static final float MAX_IDLE_SCALE = 1.1F;
	/**
	 * Holds the pending controller given to setControllers, not the one on screen, which is
	 * getController(); it is null once it has been swapped in.
	 */
	private DraweeController controller;
	private GestureDetector gestureDetector;
	private GestureDetector.SimpleOnGestureListener tapListener;
	/**
	 * Attached to each AbstractDraweeController made active here, so zooming is enabled after its
	 * final image and disabled on release.
	 */
	private final ControllerListener controllerListener = new BaseControllerListener() {
		  @Override
		  public void onFinalImageSet(String id, Object imageInfo, Animatable animatable)
		  {
			    ZoomableDraweeView.this.onImageLoaded();
		  }

		  @Override
		  public void onRelease(String id)
		  {
			    ZoomableDraweeView.this.onImageRelease();
		  }
	};
	/**
	 * Assigned in each constructor before init, which hands both listeners to the zoomable
	 * controller and the gesture detector.
	 */
	private final GestureListenerWrapper gestureListener;
	private final RectF imageBounds = new RectF();
	private final ZoomableController.Listener zoomListener;
	private AnimatedZoomableController zoomableController;
	private final RectF viewBounds = new RectF();
	/**
	 * Shared by all instances; -1 means the width has not been read yet.
	 */
	private static int cachedScreenWidth = -1;

	public ZoomableDraweeView(Context context, GenericDraweeHierarchy genericDraweeHierarchy)
	{
		super(context);
		zoomListener = new ZoomableController.Listener() {
			  @Override
			  public void onTransformChanged(Matrix matrix)
			  {
				    ZoomableDraweeView.this.onZoomTransformChanged(matrix);
			  }

		};
		gestureListener = new GestureListenerWrapper();
		setHierarchy(genericDraweeHierarchy);
		init(context);

	}

	private void attachControllerListener(DraweeController controller)
	{
			  if (controller instanceof AbstractDraweeController)
			  {
				    ((AbstractDraweeController)controller).addControllerListener(controllerListener);
			  }
	}

	/**
	 * Width falls back to the screen width, and height to 1, when layout params are missing or not
	 * a fixed size; MATCH_PARENT width and WRAP_CONTENT height on a 1080-px-wide screen give
	 * ResizeOptions(1080, 1).
	 */
	private ResizeOptions getResizeOption()
	{
			  ViewGroup.LayoutParams layoutParams = getLayoutParams();
			  int i;
			  if(layoutParams==null||layoutParams.width<=0)
					i=getScreenWidth();
			  else
					i=layoutParams.width;
			  int j;
			  if(layoutParams==null||layoutParams.height<=0)
					j=1;
			  else
				  j=layoutParams.height;
			  return new ResizeOptions(i, j);
	}

	/**
	 * Reads the display width once for all instances; if that throws, 720 is cached and, in debug
	 * builds, the exception is also rethrown, so later calls return 720.
	 */
	private int getScreenWidth()
	{
			if (cachedScreenWidth == -1)
				try
				{
						cachedScreenWidth = getResources().getDisplayMetrics().widthPixels;
				}
				catch(Exception exception)
				{
						cachedScreenWidth = 720;
						if(DebugLog.isDebug())
						{
								exception.printStackTrace();
								throw new RuntimeException(exception);
						}

				}

			return cachedScreenWidth;
	}

	/**
	 * Synchronized and guarded by hasBeenInitialized, so the pipeline is configured once, with the
	 * application context, ARGB_8888 bitmaps, downsampling and a request logging listener; any
	 * Throwable is printed and swallowed.
	 */
	public static synchronized void initFresco(Context context)
	{
		try
		{
				if (!Fresco.hasBeenInitialized())
				{
					context = context.getApplicationContext();
					FLog.setMinimumLoggingLevel(DebugLog.isDebug() ? FLog.VERBOSE : 8);
					HashSet<RequestListener> requestListeners = new HashSet<>();
					requestListeners.add(new RequestLoggingListener());
					ImagePipelineConfig  builder = ImagePipelineConfig.newBuilder(context)
						.setRequestListeners(requestListeners)
						.setBitmapsConfig(Bitmap.Config.ARGB_8888)
						.setDownsampleEnabled(true)
						.build();
					Fresco.initialize(context, builder);
				}

		}
		catch (Throwable e)
		{
				e.printStackTrace();
		}

	}

	/**
	 * Once the zoom passes MAX_IDLE_SCALE with a pending controller stored, that controller
	 * becomes the active one and the field is cleared, so the swap happens at most once per
	 * setControllers call; it goes straight to setControllerInternal, so zoom stays enabled.
	 */
	private void resetIfZoomed()
	{
		if(controller!=null && zoomableController.getScaleFactor() > MAX_IDLE_SCALE)
				setControllerInternal(controller, null);

	}

	private void init(Context context)
	{
		zoomableController = AnimatedZoomableController.newInstance(context);
		zoomableController.setListener(zoomListener);
		gestureDetector = new GestureDetector(getContext(), gestureListener);
		gestureListener.setListener(new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDoubleTapEvent(MotionEvent event)
            {
                // On the release of the second tap: when zoomed in, return to 1x over 300 ms.
                // Otherwise add 1 to the scale at the tapped point, e.g. 1.0 becomes 2.0.
                if(event.getActionMasked() == MotionEvent.ACTION_UP)
                {
                    if(zoomableController.getScaleFactor() > 1.0F)
                        zoomableController.zoomToPoint(1.0F, new PointF(), new PointF(), 7, 300L, null);
                    else
                    {
                        zoomableController.zoomToPoint(zoomableController.getScaleFactor() + 1.0F, downPoint, focusPoint, 7, 300L, null);
                    }
                }

                // The external listener is told of every event of the double tap; on the release
                // it is told after the zoom has started and cannot stop it.
                if(null!=tapListener)
                    tapListener.onDoubleTapEvent(event);

                return true;
            }

            // Records where the latest press went down; the double-tap handler passes these points
            // to zoomToPoint.
            @Override
            public boolean onDown(MotionEvent event)
            {
                downX = event.getX();
                downY = event.getY();
                focusPoint.set(event.getX(), event.getY());
                downPoint.set(event.getX(), event.getY());
                return super.onDown(event);
            }

            // Consumes every confirmed single tap, whether or not a tapListener is set.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event)
            {
                if(tapListener!=null)
                    tapListener.onSingleTapConfirmed(event);

                return true;
            }

            private PointF downPoint;
            private float downX;
            private float downY;
            private PointF focusPoint;

            
            {
                downX = 0.0F;
                downY = 0.0F;
                downPoint = new PointF();
                focusPoint = new PointF();
            }
		});
		// Lets the view load images without a prior initFresco call from elsewhere.
		if(!Fresco.hasBeenInitialized())
			initFresco(getContext());


	}

	/**
	 * Acts only while zoom is disabled, so bounds are read from the hierarchy once per controller
	 * change before zoom is enabled; later final images keep the old bounds until the next layout.
	 */
	private void onImageLoaded()
	{
		FLog.v(LOG_TAG, "onFinalImageSet: view %x", Integer.valueOf(hashCode()));
		if(!zoomableController.isEnabled())
		{
			updateZoomBounds();
			zoomableController.setEnabled(true);
		}

	}

	private void onImageRelease()
	{
		FLog.v(LOG_TAG, "onRelease: view %x", Integer.valueOf(hashCode()));
		zoomableController.setEnabled(false);
	}

	private void detachControllerListener(DraweeController controller)
	{
			  if (controller instanceof AbstractDraweeController)
			  {
				    ((AbstractDraweeController)controller).removeControllerListener(controllerListener);
			  }

	}

	/**
	 * Moves the shared controller listener from the current controller to the incoming one, stores
	 * the pending one, and calls super.setController so the override does not recurse back into
	 * setControllers.
	 */
	private void setControllerInternal(DraweeController controller, DraweeController pendingController)
	{
		detachControllerListener(getController());
		attachControllerListener(controller);
		this.controller = pendingController;
		super.setController(controller);
	}

	/**
	 * Where the image actually sits inside the view, as placed by the hierarchy's scale type.
	 */
	protected void computeImageBounds(RectF bounds)
	{
			  getHierarchy().getActualImageBounds(bounds);
	}

	protected void computeViewBounds(RectF bounds)
	{
			  bounds.set(0.0F, 0.0F, getWidth(), getHeight());
	}


	public ZoomableController getZoomableController()
	{
		return zoomableController;
	}

	/**
	 * Replaces any hierarchy with a FIT_CENTER one built from the context's resources.
	 */
	protected void inflateHierarchy(Context context, AttributeSet attrs)
	{
		android.content.res.Resources resources = context.getResources();
		setHierarchy((new GenericDraweeHierarchyBuilder(resources)).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
	}

	/**
	 * Every transform change may trigger the pending-controller swap and always redraws, since
	 * onDraw reads the transform.
	 */
	protected void onZoomTransformChanged(Matrix matrix)
	{
		FLog.v(LOG_TAG, "onTransformChanged: view %x, transform: %s", Integer.valueOf(hashCode()), matrix);
		resetIfZoomed();
		invalidate();
	}

	/**
	 * Clears the current controller and disables zoom before installing the new one, so zoom stays
	 * disabled until onImageLoaded sees the new final image.
	 */
	public void setControllers(DraweeController controller, DraweeController pendingController)
	{
		setControllerInternal(null, null);
		zoomableController.setEnabled(false);
		setControllerInternal(controller, pendingController);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The saved state is restored after drawing, so the zoom transform applies only to the
		// Drawee content.
		int i = canvas.save();
		canvas.concat(zoomableController.getTransform());
		super.onDraw(canvas);
		canvas.restoreToCount(i);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		FLog.v(LOG_TAG, "onLayout: view %x", Integer.valueOf(hashCode()));
		super.onLayout(changed, left, top, right, bottom);
		// View size can change with any layout, so the zoom bounds are refreshed each time.
		updateZoomBounds();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Events the gesture detector reports as handled never reach the zoomable controller.
		if(gestureDetector.onTouchEvent(event))
			return true;
		if (this.zoomableController.onTouchEvent(event)) {
			// While zoomed or panned away from identity, the parent is asked not to intercept, so
			// it cannot take over the drag; back at identity it may intercept again.
			if (!this.zoomableController.isIdentity()){
				getParent().requestDisallowInterceptTouchEvent(true);
			}else{
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			return true;
		}
		if (super.onTouchEvent(event))
		  	return true;
	  	return false;
	}

	public ZoomableDraweeView(Context context) {
		super(context);
		this.zoomListener = new ZoomableController.Listener() {
		    @Override
		    public void onTransformChanged(Matrix transform) {
		        ZoomableDraweeView.this.onZoomTransformChanged(transform);
			}
		};
		this.gestureListener = new GestureListenerWrapper();
		inflateHierarchy(context, null);
		init(context);
	}

	public ZoomableDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.zoomListener = new ZoomableController.Listener() {
		    @Override
		    public void onTransformChanged(Matrix transform) {
		        ZoomableDraweeView.this.onZoomTransformChanged(transform);
			}
		};
		this.gestureListener = new GestureListenerWrapper();
		inflateHierarchy(context, attrs);
		init(context);

	}

	public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.zoomListener = new ZoomableController.Listener() {
		    @Override
		    public void onTransformChanged(Matrix transform) {
		        ZoomableDraweeView.this.onZoomTransformChanged(transform);
			}
		};
		this.gestureListener = new GestureListenerWrapper();
		inflateHierarchy(context, attrs);
		init(context);
	}

	/**
	 * Pushes fresh image and view bounds into the zoomable controller; called after layout and
	 * when an image first loads.
	 */
	protected void updateZoomBounds()
	{
		computeImageBounds(this.imageBounds);
		computeViewBounds(this.viewBounds);
		this.zoomableController.setImageBounds(this.imageBounds);
		this.zoomableController.setViewBounds(this.viewBounds);
		FLog.v(LOG_TAG, "updateZoomableControllerBounds: view %x, view bounds: %s, image bounds: %s",
		    Integer.valueOf(hashCode()), this.viewBounds, this.imageBounds);
	}

	public void setImageUri(Uri uri, ControllerListener controllerListener)
	{
		setImageUriWithCacheOption(uri, controllerListener, false);
	}

    /**
     * The request listener records the tracker end for this URI string, starts animated images,
     * and then forwards to externalListener; the view's own listener is attached separately by
     * setController.
     */
    public void setImageUriWithCacheOption(Uri uri, final ControllerListener externalListener, final boolean retry)
    {
        WeakReference<ZoomableDraweeView> currentView = new WeakReference<ZoomableDraweeView>(this);
        String uriString = String.valueOf(uri);
        BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>()
        {
            @Override
            public void onFailure(String id, Throwable throwable)
            {

                ImageLoader.tracker.recordEnd(uriString, false, 512);
                if(externalListener != null)
                    externalListener.onFailure(id, throwable);
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable)
            {
                ImageLoader.tracker.recordEnd(uriString, true, 512);
                if (animatable != null)
                    animatable.start();
                if(externalListener != null)
                    externalListener.onFinalImageSet(id, imageInfo, animatable);
            }
        };

        // The resize target comes from getResizeOption, and preview frames are decoded.
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(getResizeOption()).setImageDecodeOptions(ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build());

        // skips both caches when requested
        if(retry)
            builder.disableDiskCache().disableMemoryCache();

        ImageRequest request = builder.build();


        // Passing the current controller as the old one lets Fresco reuse it where it can.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setControllerListener(listener)
                .setOldController(getController())
                .build();
        // Started just before the controller is set; the listener closes the record on success or
        // failure.
        ImageLoader.tracker.recordStart(uriString, 512);
        setController(controller);
    }

	/**
	 * Every controller set on this view, including by setImageUri, goes through setControllers
	 * with no pending controller.
	 */
	@Override
	public void setController(DraweeController controller)
	{
		setControllers(controller, null);
	}

	public void setIsLongpressEnabled(boolean flag)
	{
		gestureDetector.setIsLongpressEnabled(flag);
	}

	public void setTapListener(GestureDetector.SimpleOnGestureListener simpleongestureListener)
	{
		tapListener = simpleongestureListener;
	}

	/**
	 * The argument must be an AnimatedZoomableController or the cast throws; the listener moves to
	 * it, but it gets image and view bounds only at the next updateZoomBounds.
	 */
	public void setZoomableController(ZoomableController zoomablecontroller)
	{
			  Preconditions.checkNotNull(zoomablecontroller);
			  zoomableController.setListener(null);
			  zoomableController = (AnimatedZoomableController)zoomablecontroller;
			  zoomableController.setListener(zoomListener);
	}


	
}
