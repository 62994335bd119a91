/*
 * Wraps a Fresco drawee view so that images load with a resize limit taken from the layout params
 * or the max size, animated images start and pause with the hosting lifecycle, and the pressed
 * state changes the view's alpha. setImageURI(Uri, Object) leads into loadImageProgressive, which
 * builds the ImageRequest, wraps the caller's listener in a forwarding listener that tracks
 * animation, and installs a new controller. The ListenerProxy in listener keeps a weak reference
 * to the last final ImageInfo, which getImageInfo and isImageClosed read. Attach, detach and
 * final-image callbacks add or remove this view as a lifecycle observer, and onStateChanged starts
 * or stops the animation.
 */
package com.velreren.qyui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import androidx.annotation.FloatRange;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.controller.ForwardingControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import com.velreren.qyui.context.UIContext;

import java.lang.ref.WeakReference;

import org.velreren.basecore.imageloader.ImageLoaderLazyInitializer;
import org.velreren.basecore.imageloader.ImageLoader;

/**
 * 对Fresco组件进行封装
 */
public class QyUiImageView extends SimpleDraweeView implements GenericLifecycleObserver {
    private static final String TAG = "StyleImageView";
    /**
     * 图片加载监听代理
     */
    protected ListenerProxy listener;
    /**
     * 通过setMaxWidth/setMaxHeight设置的尺寸限制
     */
    private int maxWidth;
    /**
     * Both hold the values passed to the overridden setters so getResizeOption can read them; they
     * stay 0 until a setter is called.
     */
    private int maxHeight;
    /**
     * 图片加载成功信息
     */
    private WeakReference<ImageInfo> imageInfoRef;
    /**
     * 图片URI
     */
    private String imageUriString;
    /**
     * Set when a final image brings an animatable and the animation config is on;
     * onAttachedToWindow reads it to register again, and reset or a new load clears it.
     */
    private boolean animating;
    /**
     * Weak reference to the animatable being played; onStateChanged starts or stops it, and it is
     * dropped when a later final image has no animation.
     */
    private WeakReference<Animatable> animatableRef;
    /**
     * Cached screen size used to clamp the resize option; getResizeOption fetches it again when it
     * is missing or reports a zero dimension.
     */
    private DisplayMetrics displayMetrics;
    private ViewOutlineProvider outlineProvider;

    public QyUiImageView(Context context) {
        this(context, null);
    }

    public QyUiImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public QyUiImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(init(context), attrs, defStyleAttr);
        // Runs after the superclass constructor to create the listener proxy and cache the display
        // metrics.
        initState();
    }

    @TargetApi(21)
    public QyUiImageView(Context context,
                         AttributeSet attrs,
                         int defStyleAttr,
                         int defStyleRes) {
        super(init(context), attrs, defStyleAttr, defStyleRes);
        initState();
    }

    /**
     * Walks every child of the parent and lets each IMarkWidget draw onto this view's canvas;
     * exceptions are caught so a failing mark cannot break onDraw.
     */
    private void drawMarks(Canvas canvas) {
        try {
            //画角标
            if (getParent() != null && getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) getParent();
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    if (child instanceof IMarkWidget) {
                        ((IMarkWidget) child).drawMarkDrawableInAnchorView(canvas);
                    }
                }
            }
        } catch (Exception e) {
            //不处理
        }
    }

    private void initState() {
        // Obtained through the package-private factory so a subclass in this package can supply
        // its own proxy.
        listener = createListenerProxy();
        if (displayMetrics == null) {
            displayMetrics = getContext().getResources().getDisplayMetrics();
        }
    }

    /**
     * 优先使用LayoutParams中指定的宽高，否则使用最大宽高：
     * 宽度超出屏幕时取屏幕宽度，高度超出屏幕时取1
     */
    private ResizeOptions getResizeOption() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // A zero width here would clamp every wrap-size width to 0, so the metrics are fetched
        // again first.
        if (displayMetrics == null || displayMetrics.widthPixels == 0
                || displayMetrics.heightPixels == 0) {
            displayMetrics = getResources().getDisplayMetrics();
        }
        int w;
        int h;
        // Only explicit pixel sizes count; MATCH_PARENT (-1) and WRAP_CONTENT (-2) fall through to
        // the max values. Example on a 1080x1920 screen with both sizes on wrap: maxWidth 2000
        // gives w = 1080, and maxHeight 3000 gives h = 1.
        if (layoutParams != null && layoutParams.width > 0) {
            w = layoutParams.width;
        } else {
            // If setMaxWidth was never called this is 0, so the resize width is 0.
            w = maxWidth;
            if (w > displayMetrics.widthPixels) {
                w = displayMetrics.widthPixels;
            }
        }

        if (layoutParams != null && layoutParams.height > 0) {
            h = layoutParams.height;
        } else {
            h = maxHeight;
            if (h > displayMetrics.heightPixels) {
                h = 1;
            }
        }

        return new ResizeOptions(w, h);
    }

    /**
     * MATRIX is the only ImageView type without a case, so it and null fall back to CENTER_CROP.
     */
    private ScalingUtils.ScaleType toScalingScaleType(ImageView.ScaleType scaleType) {
        if (scaleType == null) {
            return ScalingUtils.ScaleType.CENTER_CROP;
        }
        ScalingUtils.ScaleType type;
        switch (scaleType) {
            case CENTER_CROP:
                type = ScalingUtils.ScaleType.CENTER_CROP;
                break;
            case CENTER:
                type = ScalingUtils.ScaleType.CENTER;
                break;
            case CENTER_INSIDE:
                type = ScalingUtils.ScaleType.CENTER_INSIDE;
                break;
            case FIT_CENTER:
                type = ScalingUtils.ScaleType.FIT_CENTER;
                break;
            case FIT_START:
                type = ScalingUtils.ScaleType.FIT_START;
                break;
            case FIT_END:
                type = ScalingUtils.ScaleType.FIT_END;
                break;
            case FIT_XY:
                type = ScalingUtils.ScaleType.FIT_XY;
                break;
            default:
                type = ScalingUtils.ScaleType.CENTER_CROP;
        }
        return type;
    }

    /**
     * 按键状态
     */
    int[] pressedStateSet = {android.R.attr.state_pressed};
    private float pressAlpha = 1.0f;
    private float normalAlpha = 1.0f;

    /**
     * When pressed, the current alpha is saved into normalAlpha and pressAlpha is applied; any
     * other state restores normalAlpha. Example: alpha 1.0 with pressAlpha 0.5 gives 0.5 while
     * pressed and 1.0 after release. With the default pressAlpha of 1.0 nothing changes.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int[] drawableState = getDrawableState();
        if (StateSet.stateSetMatches(pressedStateSet, drawableState)) {
            normalAlpha = getAlpha();
            setAlpha(pressAlpha);
        } else {
            setAlpha(normalAlpha);
        }
    }

    /**
     * Clears only the stored URI string and the animation flag; the controller, animatableRef and
     * imageInfoRef are left as they are.
     */
    public void reset() {
        imageUriString = null;
        animating = false;
    }

    public ImageInfo getImageInfo() {
        // Null both before any final image and after the weakly held info has been collected.
        return imageInfoRef != null ? imageInfoRef.get() : null;
    }

    /**
     * 获取图片的URI
     *
     * @return 通过setImageURI(String)设置的URI，未设置或reset后为null
     */
    public String getImageUriString() {
        return imageUriString;
    }

    /**
     * 获取按下时的透明度
     *
     * @return 按下时的透明度
     */
    public float getPressAlpha() {
        return pressAlpha;
    }

    /**
     * 判断图片是否已关闭
     *
     * @return 图片是否已经关闭
     */
    public boolean isImageClosed() {
        ImageInfo info = imageInfoRef != null ? imageInfoRef.get() : null;
        // Counts as closed when there is no info, when the info is not a CloseableImage, or when
        // the CloseableImage reports closed.
        return info == null || !(info instanceof CloseableImage) || ((CloseableImage) info).isClosed();

    }


    ListenerProxy createListenerProxy() {
        return new ListenerProxy();
    }

    private static Context init(Context context) {
        // Runs as the superclass constructor's argument, before field initializers and initState.
        // The loader checks must come before SimpleDraweeView sets itself up.
        ImageLoaderLazyInitializer.getInitializer().checkInit();
        ImageLoader.initFrescoLoader(context);
        return context;
    }

    public void loadImage(Uri uri, Object callerContext, ControllerListener<ImageInfo> controllerListener) {
        // The same as loadImageProgressive with progressive rendering turned off.
        loadImageProgressive(uri, callerContext, controllerListener, false);
    }

    /**
     * 加载网络图片资源
     *
     * @param uri                      网络图片的URI
     * @param callerContext            调用者context
     * @param controllerListener       系统UI拓展的代理监听器
     * @param enabledProgressiveRender 是否支持渐进式
     */
    public void loadImageProgressive(Uri uri, Object callerContext, ControllerListener<ImageInfo> controllerListener, boolean enabledProgressiveRender) {
        // Cleared before the request so a flag left by the previous image cannot register the
        // observer again on attach.
        animating = false;

        // listener
        ForwardingControllerListener listener = new ForwardingControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                // Playback starts only when the "qyui-image-anim" device config in the "fluency"
                // group is on, which is the default.
                if (animatable != null
                        && UIContext.getConfigProvider().deviceConfig("fluency", "qyui-image-anim", true)) {
                    animating = true;
                    animatable.start();
                    animatableRef = new WeakReference<>(animatable);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                            && getContext() instanceof LifecycleOwner) {
                        // Only registers while attached; if the view is detached, the animating
                        // flag lets onAttachedToWindow register it later.
                        if (isAttachedToWindow()) {
                            ((LifecycleOwner) getContext()).getLifecycle().addObserver(QyUiImageView.this);
                        }
                    }
                } else {
                    animating = false;
                    // A previous animated image was shown, so its reference is dropped and the
                    // observer removed.
                    if (animatableRef != null) {
                        animatableRef = null;
                        if (getContext() instanceof LifecycleOwner) {
                            ((LifecycleOwner) getContext()).getLifecycle().removeObserver(QyUiImageView.this);
                        }
                    }
                }
                // Called last so that added listeners run after animating and animatableRef have
                // been updated.
                super.onFinalImageSet(id, imageInfo, animatable);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
            }
        };
        if (controllerListener != null) {
            listener.addListener(controllerListener);
        }

        ImageRequest request;
        // A null uri gives a null request, which is still set on a new controller.
        if (uri != null) {
            // The resize option is computed from the layout params and max sizes at the moment of
            // the call, so later size changes affect only later loads.
            request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(getResizeOption())
                    .setProgressiveRenderingEnabled(enabledProgressiveRender)
                    .setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                            .setDecodePreviewFrame(true).build())
                    .build();
        } else {
            request = null;
        }
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setCallerContext(callerContext)
                .setControllerListener(listener)
                .setAutoPlayAnimations(
                        UIContext.getConfigProvider().deviceConfig("fluency", "qyui-image-anim", true));
        // Passing the current controller lets the builder reuse it instead of building a new one
        // each time.
        DraweeController controller = builder.setOldController(getController()).build();
        setController(controller);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again only if an animation was running when the view was last set up.
        if (animating
                && getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getContext()).getLifecycle().addObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the observer on every detach, whatever the animation state, so a detached view
        // gets no lifecycle events.
        if (getContext() instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) getContext()).getLifecycle();
            if (lifecycle != null) {
                lifecycle.removeObserver(this);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Marks are drawn after the image so they sit on top of it.
        drawMarks(canvas);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // ON_RESUME starts the animatable and every other event stops it, including ON_CREATE and
        // ON_START.
        if (animatableRef != null) {
            Animatable animatable = animatableRef.get();
            if (animatable != null) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    animatable.start();
                } else {
                    animatable.stop();
                }
            }
        }
        // After ON_DESTROY the observer is removed, so no later event reaches this view.
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void setImageURI(String uriString) {
        super.setImageURI(uriString);
        // Only this String overload records the value; setImageURI(Uri, Object) leaves
        // imageUriString unchanged.
        imageUriString = uriString;
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        super.setMaxHeight(maxHeight);
        // Affects only requests built after this call.
        this.maxHeight = maxHeight;
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        super.setMaxWidth(maxWidth);
        this.maxWidth = maxWidth;
    }

    /**
     * 修改按下的透明度
     *
     * @param pressAlpha 0~1
     */
    public void setPressAlpha(@FloatRange(from = 0, to = 1) float pressAlpha) {
        // No clamping is done here; the value is applied the next time the pressed state changes.
        this.pressAlpha = pressAlpha;
    }

    /**
     * 同步设置Fresco的缩放类型
     *
     * @param scaleType Scale类型
     */
    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        super.setScaleType(scaleType);
        // The Fresco hierarchy is updated only when one has already been built; otherwise only the
        // ImageView scale type is stored.
        if (hasHierarchy() && getHierarchy() != null) {
            getHierarchy().setActualImageScaleType(toScalingScaleType(scaleType));
        }
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        // Goes through the listener proxy field so imageInfoRef is updated for every image set
        // this way.
        loadImage(uri, callerContext, listener);
    }

    /**
     * Records the final ImageInfo and forwards each callback to an optional delegate; with no
     * delegate, the callbacks other than onFinalImageSet do nothing.
     */
    protected class ListenerProxy implements ControllerListener<ImageInfo> {
        /**
         * Null by default; setDelegate replaces it, and only one delegate is held at a time.
         */
        private ControllerListener delegate;

        ListenerProxy() {

        }

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            // Stored weakly so the view does not keep the image info alive, and stored even when
            // imageInfo is null.
            imageInfoRef = new WeakReference<>(imageInfo);
            if (delegate != null) {
                delegate.onFinalImageSet(id, imageInfo, animatable);
            }
        }

        @Override
        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
            if (delegate != null) {
                delegate.onIntermediateImageSet(id, imageInfo);
            }
        }

        public void setDelegate(ControllerListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            if (delegate != null) {
                delegate.onFailure(id, throwable);
            }
        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {
            if (delegate != null) {
                delegate.onIntermediateImageFailed(id, throwable);
            }
        }

        @Override
        public void onRelease(String id) {
            if (delegate != null) {
                delegate.onRelease(id);
            }
        }

        @Override
        public void onSubmit(String id, Object callerContext) {
            if (delegate != null) {
                delegate.onSubmit(id, callerContext);
            }
        }
    }
}
