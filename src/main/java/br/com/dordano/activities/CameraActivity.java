/*
 * Streams camera preview frames into a ReceiptScanner, using the game count, numbers per game and
 * mirror flag read from the launching Intent. onCreate must run setupCamera before it creates the
 * scanner, because the scanner receives the overlay that setupCamera looks up. The frame callback
 * reads the processor field on every frame, so the replacement made in finishWithMessage takes
 * effect without registering the callback again. The preview is limited to one fixed size, and its
 * dimensions are also passed to the overlay. The public finishWithMessage either closes the screen
 * with a toast or hands the message to CameraJogosCheckTask.
 */
package br.com.dordano.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import br.com.dordano.R;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.camera.GraphicOverlay;
import br.com.dordano.camera.ReceiptScanner;
import br.com.dordano.tasks.CameraJogosCheckTask;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.mlkit.vision.common.InputImage;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;
import com.otaliastudios.cameraview.size.Size;
import com.otaliastudios.cameraview.size.SizeSelector;

import java.util.ArrayList;
import java.util.List;

public class CameraActivity extends AppCompatActivity {

    private CameraView cameraView;

    private ReceiptScanner processor;

    /**
     * The same overlay is given to every scanner created here, and the size selector passes it the
     * preview dimensions.
     */
    private GraphicOverlay overlay;

    private DordaNoApp app;

    /**
     * Both counts come from Intent extras and are 0 when the extra is absent. They are exposed
     * through the public getters below.
     */
    private int numberPerGame;

    private int gameCount;

    /**
     * Passed to every ReceiptScanner this activity creates, including the replacement built in
     * finishWithMessage.
     */
    private boolean mirrorBet;

    private void setupCamera() {

        this.overlay = this.findViewById(R.id.overlay);

        this.cameraView = this.findViewById(R.id.camera);

        this.cameraView.setLifecycleOwner(this);

        this.cameraView.addFrameProcessor(new FrameProcessor() {
            @Override
            public void process(@NonNull Frame frame) {
                // While the scanner reports busy, a frame is dropped rather than queued.
                if (!processor.isBusy()) {
                    Size size = frame.getSize();
                    // The NV21 bytes are wrapped with a fixed rotation of 90 degrees, whatever the
                    // device orientation. Width and height come straight from the frame.
                    InputImage inputImage = InputImage.fromByteArray(
                            (byte[]) frame.getData(),
                            size.getWidth(),
                            size.getHeight(),
                            90,
                            ImageFormat.NV21);

                    // Hand the frame over to the scanner
                    processor.scan(inputImage);
                }
            }
        });

        this.setupFrameFilter();
    }

    private void setupFrameFilter() {
        // Keeps only the first offered size whose string form is 480x640. If the camera offers no
        // such size, the returned list is empty and the overlay is not updated.
        this.cameraView.setPreviewStreamSize(new SizeSelector() {
            @Override
            public List<Size> select(@NonNull List<Size> sizes) {
                List<Size> filteredSizes = new ArrayList<>();           // create a filtered size list
                Size matchingSize = null;                                   // create an appropriate size holder
                for (Size size : sizes) {                              // iterate over available sizes
                    if (size.toString().equals("480x640")) {
                        filteredSizes.add(size);        // add and break
                        matchingSize = size;
                        break;
                    }
                }

                if (matchingSize != null) {
                    // The overlay receives the chosen width and height (480 and 640 for the
                    // matched size), with 0 as the third argument.
                    overlay.updateSourceInfo(matchingSize.getWidth(), matchingSize.getHeight(), 0);
                }

                return filteredSizes;
            }
        });
    }


    /**
     * Stops the camera, then closes the current scanner and replaces it with a new one built with
     * the same overlay and mirror flag, so later frames go to the new instance. With finish true
     * the message is shown as a long toast and the activity ends. Otherwise the message goes to
     * CameraJogosCheckTask and the activity stays open.
     */
    public void finishWithMessage(String message, boolean finish) {

        if (this.cameraView != null) {
            this.cameraView.close();
        }

        if (this.processor != null) {
            this.processor.close();
            this.processor = new ReceiptScanner(this, this.overlay, this.mirrorBet);
        }

        if (finish) {
            Toast msg = Toast.makeText(this, message, Toast.LENGTH_LONG);
            msg.setGravity(Gravity.NO_GRAVITY, 0, 0);
            msg.show();
            this.finish();
        } else {
            CameraJogosCheckTask checkTask = new CameraJogosCheckTask(CameraActivity.this, message);
            checkTask.execute();
        }

    }

    public int getNumbersPerGame() {
        return numberPerGame;
    }

    public int getGameCount() {
        return gameCount;
    }

    /**
     * The close button also routes here. The camera is closed after the default back handling, and
     * finish is then called explicitly.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (this.cameraView != null) {
            this.cameraView.close();
        }
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.app = (DordaNoApp) getApplication();

        // A non-null saved state means the activity is being recreated. Instead of restoring, it
        // restarts at StartActivity and finishes before any camera setup.
        if (savedInstanceState != null) {
            Intent intent = new Intent(this, StartActivity.class);
            startActivity(intent);
            this.finish();
            return;
        }

        // The theme depends on the selected game and is set before setContentView, so the inflated
        // layout uses it.
        setTheme(this.app.getSelectedGame().getLabelRes());

        setContentView(R.layout.activity_camera_recoginition);

        this.gameCount = this.getIntent().getIntExtra("quantidadeJogos", 0);

        this.numberPerGame = this.getIntent().getIntExtra("quantidadeDezenas", 0);

        this.mirrorBet = this.getIntent().getBooleanExtra("apostaEspelho", false);

        // setupCamera assigns overlay, which the scanner constructor below receives. Swapping
        // these two calls would hand the scanner a null overlay.
        this.setupCamera();

        this.processor = new ReceiptScanner(this, this.overlay, this.mirrorBet);

        FloatingActionButton cameraClose = this.findViewById(R.id.camera_close);

        cameraClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();

            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission result is checked. A denial shows a message and closes the
        // screen; an empty result array changes nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            Toast.makeText(this, "A permissão de acesso à Câmera é necessária", Toast.LENGTH_LONG).show();
            this.finish();
        }
    }

}
