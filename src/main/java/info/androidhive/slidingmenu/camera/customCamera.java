/*
 * Activity whose only content is a SurfaceView. When the surface exists it opens the default
 * camera, starts a preview on that surface and takes one picture right away. The picture callback
 * saves the image, releases the camera and finishes; any exception while opening releases the
 * camera and finishes without a picture. The camera is also released when the surface goes away,
 * and liberaCamera clears the field, so a second release does nothing.
 */
package info.androidhive.slidingmenu.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes one picture and saves it as INF_1.png or INF_2.png in Pictures/Exemplar for the quote.
 */
public class customCamera extends Activity implements SurfaceHolder.Callback {

    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView surface = new SurfaceView(this);
        surface.getHolder().addCallback(this);
        setContentView(surface);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // The callback sits in the jpeg slot, so it receives the compressed image; the shutter
            // and raw callbacks are null.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    salvaImagem(data);
                    liberaCamera();
                    finish();
                }
            });
        } catch (Exception e) {
            liberaCamera();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        liberaCamera();
    }

    private void salvaImagem(byte[] data) {
        File imagesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Exemplar");
        imagesFolder.mkdirs();
        // INF_1.png is used if it is absent; otherwise INF_2.png is written, and it is overwritten
        // by every later picture.
        File imagem = new File(imagesFolder, "INF_1.png");
        if (imagem.exists()) {
            imagem = new File(imagesFolder, "INF_2.png");
        }
        try {
            // The JPEG bytes are decoded to a Bitmap and re-encoded as PNG; the quality value 100
            // has no effect on PNG.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            FileOutputStream out = new FileOutputStream(imagem);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void liberaCamera() {
        if (camera != null) {
            camera.release();
            // Clearing the field makes a later call a no-op, for example surfaceDestroyed after
            // onPictureTaken has already released the camera.
            camera = null;
        }
    }
}
