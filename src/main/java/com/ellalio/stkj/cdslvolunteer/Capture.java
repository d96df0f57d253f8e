/*
 * Shows the camera preview on a SurfaceView and tries to read a QR code from every preview frame;
 * the first success finishes this screen and opens CaptureMessageActivity with the decoded text
 * under the key "code". The camera and the surface become ready independently: onResume opens the
 * camera and the surface callback sets hasSurface, and whichever comes second starts the preview.
 * onPause and onDestroy release the camera, so it is opened again on each resume.
 */
package com.ellalio.stkj.cdslvolunteer;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫一扫:摄像头预览并识别二维码
 */
public class Capture extends AppCompatActivity {
    private Intent intent;
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * True from surfaceCreated until surfaceDestroyed; tells onResume whether the display target
     * already exists.
     */
    private boolean hasSurface = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        LoadInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //打开摄像头,逐帧识别
        camera = Camera.open();
        camera.setPreviewCallback(previewCallback);
        // Without a surface yet, surfaceCreated starts the preview once it arrives.
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        // Releasing here means each resume opens a fresh camera; releaseCamera checks for null, so
        // the later call in onDestroy does nothing.
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the on-screen back button: finish, then bring MainActivity
        // forward, reusing it if it is already in the task.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            intent = new Intent();
            intent.setClass(Capture.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            finish();
            startActivity(intent);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     *　界面初始化
     */
    private void LoadInit() {
        ImageButton ib = (ImageButton) findViewById(R.id.capture_Backmain);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent();
                intent.setClass(Capture.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                finish();
                startActivity(intent);
            }
        });
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        holder = surfaceView.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                hasSurface = true;
                // camera is null if the surface appears before onResume or after a release, and
                // onResume then starts the preview itself.
                if (camera != null) {
                    startPreview();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                hasSurface = false;
            }
        });
    }

    /**
     * 在预览界面上显示摄像头画面
     */
    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    /**
     * 关闭摄像头
     */
    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared first so no frame reaches the decoder while stopping;
            // nulling camera makes later release calls skip.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 识别每一帧预览画面(NV21),识别出二维码后进入签到页面
     */
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            // Only the first width*height bytes of the frame are read as luminance; the crop is
            // the whole frame, e.g. 640x480 reads bytes 0 to 307199, and false means no mirroring.
            Camera.Size size = cam.getParameters().getPreviewSize();
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
            // HybridBinarizer turns the luminance into black and white using local thresholds
            // before the reader searches it.
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            Result result;
            try {
                result = new QRCodeReader().decode(bitmap);
            } catch (ReaderException e) {
                //本帧没有二维码,继续识别下一帧
                return;
            }
            // Clearing the callback keeps later frames from decoding again and starting a second
            // activity while this one finishes.
            cam.setPreviewCallback(null);
            intent = new Intent(Capture.this, CaptureMessageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("code", result.getText());
            intent.putExtras(bundle);
            finish();
            startActivity(intent);
        }
    };
}
