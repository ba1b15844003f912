/*
 * Records camera video with sound into a fixed file under external storage, with the live preview
 * drawn on the layout's SurfaceView. The surface callbacks keep the holder that the start path
 * uses as the preview display, so surfaceCreated must run before a start tap. The start tap
 * configures the MediaRecorder and starts it. The stop tap stops and resets it, then prints the
 * file size and duration. The camera helpers share the camera field: openCamera releases any
 * earlier instance before opening a new one.
 */
package com.ralvodor.activity;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.ralvodor.R;
import com.ralvodor.util.MediaUtil;

import java.io.File;
import java.io.IOException;

import prefs.AppUtils;
import com.ralvodor.util.DateTimeUtils;

public class RecordVideoActivity extends FrameBaseActivity implements SurfaceHolder.Callback {
    /**
     * Set by openCamera and returned to null by releaseCamera, so null means no camera is held.
     */
    private Camera camera;
    /**
     * Created on the first start tap and reused after each reset; surfaceChanged releases it and
     * sets it to null, so the next start builds a new one.
     */
    private MediaRecorder recorder;
    /**
     * Only setCameraParameters writes this, and only ever to true.
     */
    private boolean autoFocusSupported;
    private SurfaceHolder surfaceHolder;
    private Button startButton;
    private Button stopButton;
    private SurfaceView surfaceView;
    /**
     * Guards the start path so a second tap while recording does not reconfigure a running
     * recorder.
     */
    private boolean recording;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_record_video);
    }

    @Override
    protected void findViewById() {
        startButton = (Button) findViewById(R.id.start);
        stopButton = (Button) findViewById(R.id.stop);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);

    }

    @Override
    protected void setListener() {
        startButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);
        // Push-buffer surfaces were required for camera preview on early Android versions; newer
        // versions ignore setType.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * Configures the recorder from the device's high-quality camcorder profile, with a 6000 ms
     * duration cap and a 100000000 byte size cap.
     */
    private void configureRecorder() {
        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        recorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
        CamcorderProfile profile = CamcorderProfile
                .get(CamcorderProfile.QUALITY_HIGH);
        recorder.setProfile(profile);
        recorder.setOutputFile("/sdcard/videocapture_example.mpg");

        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setMaxDuration(6000);
        recorder.setMaxFileSize(100000000);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
    }

    /**
     * Attaches the preview surface and prepares the recorder; if prepare fails in either way, the
     * activity closes.
     */
    private void prepareRecorder() {
        // Set the preview output
        recorder.setPreviewDisplay(surfaceHolder.getSurface());
        try {
            recorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Returns the external storage root path only while that storage is mounted, and null
     * otherwise, so callers must check for null before building a path.
     */
    private String getStorageDirectory() {
        String state = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            state = Environment.getExternalStorageDirectory().toString();
        }
        return state;
    }


    @Override
    public void onClick(View v) {
        if (v == startButton && !recording) {
            if (recorder == null) {
                recorder = new MediaRecorder();
            }
            // MediaRecorder needs its sources set before the output format, and the format before
            // encoders, size and frame rate; any other order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);//输出格式
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);//编码方式
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H263);
            // Frames are 240 wide by 320 high, and recording stops by itself after 10000 ms, that
            // is 10 seconds.
            recorder.setVideoSize(240, 320);//视频输出大小
            recorder.setVideoFrameRate(16);//视频帧频率
            recorder.setMaxDuration(10000);//录制时长多少毫秒，超过后停止录制，并自动保存
            recorder.setPreviewDisplay(surfaceHolder.getSurface());

            String path = getStorageDirectory();
            // When storage is not mounted, nothing starts and the user gets no message.
            if (path != null) {
                File dir = new File(path + "/recordtest");
                if (!dir.exists())
                    dir.mkdir();

                // Every recording writes to this same path, so it replaces the previous clip.
                String tmpPath = dir + "/heee.3gp";//视频输出的文件路径
                recorder.setOutputFile(tmpPath);

                try {
                    recorder.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Reset returns the recorder to its idle state, so the next start tap can
                    // configure it again from the beginning.
                    recorder.reset();
                    return;
                }
                recorder.start();
                // The flag is set only after start succeeds, so a failed prepare leaves the start
                // path open.
                recording = true;
            }
        }
        if (v == stopButton) {
            if (recorder != null) {
                // stop throws a RuntimeException when no valid data was captured, for example when
                // stop is tapped right after start; catching it lets the reset below still run.
                try {
                    recorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                recording = false;
                recorder.reset();
                // Concatenates the formatted file size with the formatted duration of the same
                // clip and writes the result to standard output.
                String result = AppUtils.formatFileSize(new File(getStorageDirectory() +"/recordtest/heee.3gp").length())
                        + DateTimeUtils.formatDuration(MediaUtil.getDuration(this, new File(getStorageDirectory() +"/recordtest/heee.3gp")));
                System.out.print(result);
            }
        }
    }

    private void openCamera() throws IOException {
        if (camera != null) {
            releaseCamera();
        }
        // The preview is rotated 90 degrees for portrait display; this method does not start the
        // preview.
        camera = Camera.open();
        camera.setDisplayOrientation(90);
        camera.setPreviewDisplay(surfaceHolder);
    }

    private void releaseCamera() {
        // A second call does nothing, because the field is already null.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.lock();
            camera.release();
            camera = null;
        }
    }

    private void setCameraParameters() {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();

            if (params.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_AUTO)) {
                autoFocusSupported = true;
            }

            // Sets a raw "orientation" parameter key next to the focus check; autofocus is only
            // recorded, never turned on here.
            params.set("orientation", "portrait");
            camera.setParameters(params);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A change of the surface discards any recording in progress and clears the flag, so the
        // next start creates a fresh recorder.
        surfaceView = null;
        if (recorder != null) {
            recorder.release();
        }
        recorder = null;
        recording = false;

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }
}
