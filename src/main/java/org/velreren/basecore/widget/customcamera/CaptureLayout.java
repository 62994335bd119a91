/*
 * A camera control bar that switches between a capture state and a confirm state. In the capture
 * state, the capture button shows together with either an album thumbnail or an album placeholder.
 * In the confirm state, only the cancel and confirm buttons show. All clicks go through one
 * onClick handler to the capture and type listeners. Cancel and confirm notify their listener and
 * then return the bar to the capture state. The hasAlbumBitmap flag, set by setAlbumBitmap,
 * decides which album view the capture state shows. Nothing in this class enters the confirm
 * state; callers must call showConfirmState.
 */
package org.velreren.basecore.widget.customcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.velreren.basecore.widget.customcamera.lisenter.CaptureLisenter;
import org.velreren.basecore.widget.customcamera.lisenter.TypeLisenter;
import org.velreren.widget.R;

public class CaptureLayout extends RelativeLayout implements View.OnClickListener {
    private CaptureLisenter captureListener;
    private TypeLisenter    typeListener;
    private ImageView       cancelButton;
    private ImageView       confirmButton;
    private ImageView       captureButton;
    private ImageView       albumButton;
    private View            albumView;
    /**
     * Starts false and is only ever set to true, so once a bitmap is given, every later capture
     * state shows albumButton instead of albumView.
     */
    private boolean         hasAlbumBitmap;

    public CaptureLayout(Context context) {
        this(context, null);
    }

    public CaptureLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this layout, so initViews can find the buttons by id; it must run before
        // initViews.
        RelativeLayout.inflate(context, R.layout.camera_operate_layout, this);
        initViews();
        // The flag is still false here, so the bar starts with the album placeholder visible.
        showCaptureState();
    }

    private void initViews() {
        // ViewGroups skip onDraw by default; this turns drawing back on.
        setWillNotDraw(false);
        captureButton = (ImageView) findViewById(R.id.btn_capture);
        captureButton.setOnClickListener(this);
        cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = (ImageView) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        albumButton = (ImageView) findViewById(R.id.btn_album);
        albumButton.setOnClickListener(this);
        albumView = findViewById(R.id.view_album);
        albumView.setOnClickListener(this);
    }

    private void showCaptureState() {
        cancelButton.setVisibility(GONE);
        confirmButton.setVisibility(GONE);
        captureButton.setVisibility(VISIBLE);
        if (hasAlbumBitmap) {
            albumButton.setVisibility(View.VISIBLE);
            albumView.setVisibility(View.GONE);
        } else {
            albumButton.setVisibility(View.GONE);
            albumView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both album views as well, so the album cannot be opened while confirming.
     */
    public void showConfirmState() {
        cancelButton.setVisibility(VISIBLE);
        confirmButton.setVisibility(VISIBLE);
        captureButton.setVisibility(GONE);
        albumButton.setVisibility(View.GONE);
        albumView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // A missing listener only skips the notification; cancel and confirm still reset the bar
        // to the capture state.
        if (R.id.btn_capture == v.getId()) {
            if (captureListener != null) {
                captureListener.takePictures();
            }
        } else if (R.id.btn_cancel == v.getId()) {
            if (typeListener != null) {
                typeListener.cancel();
            }
            showCaptureState();

        } else if (R.id.btn_confirm == v.getId()) {
            if (typeListener != null) {
                typeListener.confirm();
            }
            showCaptureState();
        } else if ((R.id.btn_album == v.getId() || R.id.view_album == v.getId()) && typeListener != null) {
            typeListener.toAlbum();
        }
    }

    public void setAlbumBitmap(Bitmap bitmap) {
        hasAlbumBitmap = true;
        if (albumButton != null) {
            albumButton.setImageBitmap(bitmap);
            albumButton.setVisibility(View.VISIBLE);
        }
        if (albumView != null) {
            albumView.setVisibility(View.GONE);
        }
    }

    public void setCaptureLisenter(CaptureLisenter captureListener) {
        this.captureListener = captureListener;
    }

    public void setTypeLisenter(TypeLisenter typeListener) {
        this.typeListener = typeListener;
    }

}
