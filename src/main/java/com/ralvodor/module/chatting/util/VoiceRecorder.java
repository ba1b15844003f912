/*
 * Records microphone audio into a file named after the user and the start time, and sends a coarse
 * volume level to a handler while recording. start builds a fresh MediaRecorder, then starts a
 * background thread that polls the amplitude for as long as the shared recording flag is true.
 * stop or cancel clears that flag, which ends the thread, and releases the recorder. stop reports
 * the length in whole seconds, counted from the end of start. A repeated start releases the
 * recorder held from before, so only one is kept.
 */
package com.ralvodor.module.chatting.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.ralvodor.sharelibrary.audio.AudioFocusHelper;
import com.ralvodor.util.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * Records mono AMR-NB voice into the record directory and reports the amplitude level to a
 * handler.
 */
public class VoiceRecorder {

	/**
	 * stop and cancel release and clear this, and start releases any earlier one before it builds
	 * a new one.
	 */
	private MediaRecorder recorder;
	private final String userId;
	private File outputFile;
	private final String logTag = "voice";
	private final String fileExtension = ".amr";
	private long startTime;
	private Handler amplitudeHandler;
	/**
	 * Set in start just before recorder.start and cleared by stop and cancel. The polling thread
	 * reads it on every pass.
	 */
	private boolean recording = false;
	private AudioFocusHelper audioHelper;

	/**
	 * Both are set in start and not cleared by stop or cancel, so getFileName and getFilePath
	 * still describe the last recording.
	 */
	private String outputPath = null;
	private String fileName = null;

	// 录音文件为空或不存在
	public static final int ERROR_TOO_SHORT = -1011;

	/**
	 * The polling thread reads this field on every pass, so a new handler receives levels from the
	 * next poll on.
	 */
	public void setHandler(Handler handler) {
		amplitudeHandler = handler;
	}

	public VoiceRecorder(Context context, Handler amplitudeHandler, String userId) {
		this.amplitudeHandler = amplitudeHandler;
		this.userId = userId;
		// The helper gets a null second argument and is used only to request and abandon focus in
		// start.
		audioHelper = new AudioFocusHelper(context, null);
	}

	public String start() {
		try {
			// Focus is requested and then immediately abandoned. This interrupts other audio once
			// without holding focus for the whole recording.
			audioHelper.requestFocus();
			audioHelper.abandonFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is reset so a failed start does not leave the previous file in place.
		outputFile = null;
		try {
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setAudioChannels(1); // MONO
			// AMR-NB encodes at an 8 kHz sampling rate.
			recorder.setAudioSamplingRate(8000); // 8000Hz
			recorder.setAudioEncodingBitRate(64);
			// The name must be made before the path, because createFilePath appends the current
			// fileName.
			fileName = createFileName();
			outputPath = createFilePath();
			outputFile = new File(outputPath);
			recorder.setOutputFile(outputFile.getAbsolutePath());
			recorder.prepare();
			// The flag is set before start so the polling thread enters its loop.
			recording = true;
			recorder.start();
		} catch (IOException e) {
			// Only IOException is caught here. A RuntimeException thrown during recorder setup
			// leaves start and reaches the caller.
			Log.e(logTag, "prepare() failed");
		}

		// 录音期间轮询音量并发送给 handler
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					while (recording) {
						Message msg = new Message();
						// Scales the 0..32767 amplitude to a level of 0..13. For example, 16384
						// gives 6.
						msg.what = (13 * recorder.getMaxAmplitude()) / 32767;
						// The field is read fresh on each pass, so setHandler(null) stops the
						// level messages without stopping the thread.
						if (amplitudeHandler != null) {
							amplitudeHandler.sendMessage(msg);
						}
						// Polls about ten times a second until stop or cancel clears the flag.
						SystemClock.sleep(100);
					}
				} catch (Exception e) {
					// Any exception ends this thread, and polling does not resume until the next
					// start.
					Log.e(logTag, e.toString());
				}
			}
		}).start();

		// Taken after the polling thread starts, so the duration that stop reports begins here.
		startTime = new Date().getTime();
		// If prepare failed, outputFile can still be set, because it is assigned before prepare.
		Log.d(logTag, "start voice recording to file:" + outputFile.getAbsolutePath());
		// Callers get the absolute path of the file being written.
		return outputFile == null ? null : outputFile.getAbsolutePath();
	}

	/**
	 * Does nothing when no recorder is held. The flag is cleared after the try block, so the
	 * polling thread ends even when stopping throws.
	 */
	public void cancel() {
		if (recorder != null) {
			try {
				recorder.stop();
				recorder.release();
				recorder = null;
				// The partial file is deleted on cancel, so no draft recording is left behind.
				if (outputFile != null && outputFile.exists() && !outputFile.isDirectory()) {
					outputFile.delete();
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recording = false;
		}
	}

	/**
	 * Returns the elapsed seconds, ERROR_TOO_SHORT when the file is missing or empty, or 0 when
	 * nothing is recording.
	 */
	public int stop() {
		// Returning 0 when no recorder is held gives the same value as a recording shorter than
		// one second.
		if (recorder != null) {
			// The flag is cleared first so the polling thread leaves its loop on its next check.
			recording = false;
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// The recorder is released, and the caller still gets the failure to report.
				recorder.release();
				recorder = null;
				throw e;
			}
			recorder.release();
			recorder = null;

			// A missing file also counts as too short, and by this point the recorder has already
			// been released.
			if (outputFile == null || !outputFile.exists() || !outputFile.isFile()) {
				return ERROR_TOO_SHORT;
			}
			// An empty file is deleted so it cannot be sent.
			if (outputFile.length() == 0) {
				outputFile.delete();
				return ERROR_TOO_SHORT;

			}
			// Example: 2999 ms gives 2, because the result is truncated.
			int seconds = (int) (new Date().getTime() - startTime) / 1000;
			Log.d(logTag, "voice recording finished. seconds:" + seconds + " file length:" + outputFile.length());

			return seconds;
		} else {
			return 0;
		}
	}

	/**
	 * Releases a recorder that is still held when the object is collected, for example after a
	 * start with no stop or cancel.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (recorder != null) {
			recorder.release();
		}
	}

	/**
	 * Follows the flag rather than the recorder: it becomes true only once prepare succeeds in
	 * start, and false on stop or cancel.
	 */
	public boolean isRecording() {
		return recording;
	}

	private String createFileName() {
		Date date = new Date();
		// The millisecond timestamp keeps names unique per user, for example
		// voice_u1_1500000000000.amr.
		return "voice_" + userId + "_" + date.getTime() + fileExtension;
	}

	private String createFilePath() {
		return com.ralvodor.upload.UploadCallbacks.getRecordDir() + File.separator + fileName;
	}

	/**
	 * Returns an empty string instead of null before the first start.
	 */
	public String getFileName() {
		return TextUtils.isEmpty(fileName) ? "" : fileName;
	}

	/**
	 * Likewise, this is empty rather than null until start has built a path.
	 */
	public String getFilePath() {
		return TextUtils.isEmpty(outputPath) ? "" : outputPath;
	}


}
