package com.rallavo.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Recorder {

    private static Cocos2dxActivity instance_ = null;
	private static final String saveFold = "Audio123";
	private static final String temp_file = "record_temp.raw";
	private static final int recorder_bpp = 16;

	private static int frequency = 44100;
	private static int channel = AudioFormat.CHANNEL_IN_STEREO;
	private static int encodingBitRate = AudioFormat.ENCODING_PCM_16BIT;
	private static AudioRecord audioRecord;
	private static int recBufSize = 0;
	private static volatile boolean isRecording = false;
	private static volatile int amplitude = 0;
	private static Thread recThread = null;
	private static Runnable startTask = null;
	private static String fileName;
	
	
	private String tempFilePath;
	private String saveFilePath;
	private int playBufSize = 0;

	public static void init(Cocos2dxActivity ins)
	{
		instance_ = ins;
	}

	/**
	 * Returns at once. Recording starts later on the UI thread, and a background thread writes to
	 * the path given in arg until stopRecording.
	 * A stopRecording before then cancels the start, and a start while recording first stops the
	 * running one.
	 */
	public static synchronized Object startRecording(final Object arg) throws IOException{
		instance_.runOnUiThread(startTask = new Runnable() {
			@Override
			public void run() {
				synchronized (Recorder.class) {
					if (startTask != this) return;
					stopRecording(null);
					String name = null;
					if ( arg instanceof String) name = (String) arg;
					fileName = name;
					recBufSize = AudioRecord.getMinBufferSize(
							frequency, 
							channel,
							encodingBitRate
							);		
				
					audioRecord = new AudioRecord(
							MediaRecorder.AudioSource.MIC,
							frequency,
							channel,
							encodingBitRate,
							recBufSize
							);
				
					audioRecord.startRecording();
					amplitude = 0;
					isRecording = true;
					recThread = new Thread(new Runnable() {
						@Override
						public void run() {
							writeAudioDataToFile();
						}				
					}, "AudioRecorder Thread");
					recThread.start();			
				}
			}		
		});	

		return null;
	}

	/**
	 * Writes headerless PCM at 44100 Hz, stereo, 16-bit, which is 44100 × 2 × 2 = 176400 bytes per
	 * second.
	 */
	private static void writeAudioDataToFile() {
		byte data[] = new byte[recBufSize];
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (os != null) {
	        while (isRecording) {
	            int read = audioRecord.read(data, 0, recBufSize);
	            // 如果读取音频数据没有出现错误，就将数据写入到文件
	            if (read > 0) {
	                int peak = 0;
	                for (int i = 0; i + 1 < read; i += 2) {
	                    peak = Math.max(peak, Math.abs((short) ((data[i] & 0xff) | (data[i + 1] << 8))));
	                }
	                amplitude = peak;
	                try {
	                    os.write(data, 0, read);
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
	        try {
	            os.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	   }
	}

	public static Object getAmplitude(Object not) {
		// The peak of the buffer the writer read last, while a recording runs.
		int ret = isRecording ? amplitude : 0;
		return ret;
	}

	public static synchronized Object stopRecording(Object not) {
		// 停止录音，回收AudioRecord对象，释放内存
		startTask = null;
		if (audioRecord != null) {
			// Clearing the flag ends the writer loop, which then closes the file.
			// The recorder is released once the writer is done.
			isRecording = false;
			audioRecord.stop();
			try {
				recThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			audioRecord.release();
			audioRecord = null;
			recThread = null;
		}	
		fileName = null;
		return null;
	}

	public static void release() {
		stopRecording(null);
	}

}
