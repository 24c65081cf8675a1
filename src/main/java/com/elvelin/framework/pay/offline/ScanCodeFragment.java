/*
 * Shows a camera preview on a SurfaceView it builds itself and tries to read a code from one
 * preview frame at a time. Each frame is requested with setOneShotPreviewCallback, and only while
 * scanning is true. A successful decode stops scanning and posts the text to the CodeVM shared
 * with the activity. The message observer is the only place that turns scanning on: it does so
 * when the message is null, then asks for a frame. The camera is held from surfaceCreated until
 * surfaceDestroyed.
 */
package com.elvelin.framework.pay.offline;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫二维码：相机预览逐帧识别，识别到的文字交给 CodeVM 的 message；message 清空后继续识别
 */
public class ScanCodeFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {
    CodeVM vm;
    Camera camera;
    SurfaceHolder holder;
    /**
     * False until the observer sees a null message; set false again as soon as a frame decodes.
     */
    boolean scanning;
    /**
     * One reader for every frame; decode resets it after each attempt.
     */
    final MultiFormatReader reader = new MultiFormatReader();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SurfaceView surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(this);
        return surfaceView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shared with the activity, which handles each recognised text and clears it when done.
        vm = ViewModelProviders.of(getActivity()).get(CodeVM.class);
        vm.getMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String message) {
                // Any non-null message holds scanning off until the activity clears it back to
                // null.
                scanning = message == null;
                requestFrame();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        try {
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none.
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            // Turns the on-screen preview 90 degrees for portrait; the frame bytes handed to
            // onPreviewFrame are not rotated by this.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            // Starts the frame loop only if the observer has already enabled scanning; otherwise
            // the observer starts it later.
            requestFrame();
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            // Removes any pending one-shot callback before the preview stops and the camera is
            // released.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void requestFrame() {
        if (camera != null && scanning) {
            // A one-shot callback fires for a single frame and is then dropped, so each further
            // frame must be asked for again.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Scanning may have been switched off between the request and this frame arriving.
        if (!scanning || data == null) {
            return;
        }
        // The preview size from the camera parameters tells decode the width and height of the
        // byte buffer.
        String text = decode(data, camera.getParameters().getPreviewSize());
        if (text != null) {
            scanning = false;
            vm.setMessage(text);
        } else {
            // A frame with no code asks for the next, so decoding loops until a code is found,
            // scanning stops or the camera is released.
            requestFrame();
        }
    }

    private String decode(byte[] data, Camera.Size size) {
        try {
            // Uses the whole frame as the crop area and reads the leading luminance plane of the
            // preview bytes, unmirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            // decodeWithState throws when the frame holds no code, and the catch turns that into
            // null.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result == null ? null : result.getText();
        } catch (Exception e) {
            return null;
        } finally {
            // Clears the reader's state after every attempt, hit or miss, before the next frame.
            reader.reset();
        }
    }
}
