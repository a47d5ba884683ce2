/*
 * Turns a raw byte stream from a fetal monitor link into decoded audio, heart-rate readings and
 * monitoring-state changes, and builds the commands sent back. Bytes given to putData go through a
 * pipe to InputThread, which fills an FhrByteDataBuffer. DecodeThread takes whole packets from
 * that buffer and dispatches them by type in dataAnalyze. Audio is decoded with ADPCM, then played
 * and optionally encoded to MP3, and readings go to the listener, which also carries every
 * outgoing command. Call prepare before startWork; stopWork and release close the pipe, so a
 * restart needs prepare again.
 */
package com.taltavel.lmtpdecorder;

import com.taltavel.lmtpdecorder.audio.MyAudioTrack16Bit;
import com.taltavel.lmtpdecorder.data.BluetoothData;
import com.taltavel.lmtpdecorder.data.FhrByteDataBuffer;
import com.taltavel.lmtpdecorder.data.FhrCommandMaker;
import com.taltavel.lmtpdecorder.data.FhrData;
import com.taltavel.lmtpdecorder.data.MhrData;
import com.taltavel.lmtpdecorder.data.VersionData;
import com.taltavel.lmtpdecorder.help.ADPCM;
import com.taltavel.lmtpdecorder.help.CycleThread;
import com.taltavel.lmtpdecorder.record.FileRecord;
import com.taltavel.lmtpdecorder.record.FileRecord16;
import com.taltavel.lmtpdecorder.record.FileRecord16_2;

import java.io.File;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * LMTP协议解码器
 * LMTP协议上层接口
 */
public class LMTPDecoder {
	//字节读取管道输出端
	private PipedInputStream mPipedInputStream = null;
	//字节写入管道输入端
	private PipedOutputStream mPipedOutputStream = null;
	//字节读取
	private InputThread mInputThread = null;
	//字节缓冲区
	private FhrByteDataBuffer mByteDataBuffer = null;
	//实时并发
	private DecodeThread mDecodeThread = null;
	//音频播放类（16位）
	private MyAudioTrack16Bit mMyAudioTrack16Bit = null;
	/**
	 * Receives decoded readings and sends command bytes; while it is null, readings and commands
	 * are silently dropped.
	 */
	private LMTPDecoderListener mLMTPDecoderListener = null;
	
	/*变量初始化*/
	private boolean isWorking = false;
	private boolean isRecording = false;
	/**
	 * Pending fetal-movement marks: each setFM adds one and each parameter packet uses one, so two
	 * quick taps flag two consecutive packets; tocoCounter and docMark work the same way.
	 */
	private int fmCounter = 0;
	private int tocoCounter = 0;
	private int docMark = 0;
	/**
	 * Next monitor index expected in a type-3 packet; start/stop commands and their replies reset
	 * it to 0.
	 */
	private int monCount = 0;
	private boolean needLoopTranslate = false;
	
	private FileRecord mFileRecord = null;
	private FileRecord16 mFileRecord16 = null;
	private FileRecord16_2 mFileRecord16_2 = null; // 保存第二路mp3音频

	/**
	 * Set only by a type-10 packet and checked with isHaveFhr2 before second-channel audio is
	 * recorded.
	 */
	public int version = 0;	// 0 是旧版本， 1 是新版本
	public int isHaveFhr2 = 0;	// >0 多胎，=0 单胎
	public int playChannel = 1;	// 声音播放的通道设置
	private boolean isPlaySound = true;	// 播放胎心的声音

	public boolean monState = false; // RPI 是否进入监测模式，true 表示监测模式，false 表示空闲模式
	public int startCmdLostCount = 0; // RPI 给 Mobile 发送开始监测数据的计数器
	public int stopCmdLostCount = 0;	// RPI 给 Mobile 发送停止数据的计数器
	public boolean startCmdLost = false;	// true 表示启动监测命令没收到，false 表示启动监测命令收到了
	public boolean stopCmdLost = false;	// true 表示停止监测命令没收到，false 表示停止监测命令收到了
	public Timer timer = null;
	public TimerTask task = null;
	
	/**
	 * Recreates the pipe, buffer and audio track; on a connect failure it closes both pipe ends
	 * and returns false without creating the buffer or track, so startWork must not follow.
	 */
	public boolean prepare(){
		mPipedInputStream = new PipedInputStream();
		mPipedOutputStream = new PipedOutputStream();
		try {
			mPipedOutputStream.connect(mPipedInputStream);
		} catch (IOException e1) {
			e1.printStackTrace();
			try {
				mPipedInputStream.close();
				mPipedOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mPipedInputStream = null;
			mPipedOutputStream = null;
			isWorking = false;
			return false;
		}
		
		mByteDataBuffer = new FhrByteDataBuffer();
		mMyAudioTrack16Bit = new MyAudioTrack16Bit();
		mMyAudioTrack16Bit.prepareAudioTrack();

		isWorking = false;
		return true;
	}
	
	/**
	 * Cancels and replaces any running decode thread, then starts a new decode thread and a new
	 * input thread that share this object's pipe and buffer.
	 */
	public void startWork(){
	        if(mDecodeThread != null) {
	            mDecodeThread.cancel();
	            mDecodeThread = null;
	        }
	    
		if(mDecodeThread == null){
			mDecodeThread = new DecodeThread();
		}
        
		mInputThread = new InputThread();

        if(mDecodeThread != null){
        	mDecodeThread.start();
        }
        if(mInputThread != null){
        	mInputThread.start();
        }
		// Set only after both threads start, so putData drops bytes that arrive before this point.
		isWorking = true;
	}
	
	public void stopWork(){
		// Cleared first so putData stops writing before the pipe ends are closed below.
		isWorking = false;
		
		if(mInputThread != null){
			mInputThread.cancel();
			mInputThread = null;
		}
	        if(mDecodeThread != null) {
	            mDecodeThread.cancel();
	            mDecodeThread = null;
	        }
		try {
			if(mPipedInputStream != null){
				mPipedInputStream.close();
				mPipedInputStream = null;
			}
			
			if(mPipedOutputStream != null){
				mPipedOutputStream.close();
				mPipedOutputStream = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}		
		if(mMyAudioTrack16Bit != null){
			mMyAudioTrack16Bit.releaseAudioTrack();
		}
	}
	
	/**
	 * Closes the pipe before stopWork runs, then drops the buffer and listener, so the decoder
	 * must be prepared and given a listener again before reuse.
	 */
	public void release(){
		try {
			if(mPipedInputStream != null){
				mPipedInputStream.close();
				mPipedInputStream = null;
			}
			
			if(mPipedOutputStream != null){
				mPipedOutputStream.close();
				mPipedOutputStream = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(isWorking){
			stopWork();
		}
		if(mByteDataBuffer != null){
			mByteDataBuffer = null;
		}
		
		if(mLMTPDecoderListener != null){
			mLMTPDecoderListener = null;
		}
		if(mMyAudioTrack16Bit != null){
			mMyAudioTrack16Bit.releaseAudioTrack();
		}
	}	
	
	public boolean isWorking(){
		return isWorking;
	}
	
	/**
	 * Writes only while working and only for a non-empty array; flushing lets the blocked reader
	 * in InputThread see the bytes at once.
	 */
	public void putData(byte[] t, int offset, int count){	
		try {
			if(isWorking && t.length > 0){
				if(mPipedOutputStream != null){
					mPipedOutputStream.write(t, offset, count);
					mPipedOutputStream.flush();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads up to 107 bytes from the pipe each cycle, appends whatever arrived to the packet
	 * buffer, then pauses 10 ms.
	 */
	class InputThread extends CycleThread{
		byte[] buffer = new byte[107];
		int len = 0;

		@Override
		public void cycle() {
			try {
				if (mPipedInputStream != null && buffer.length > 0) {
					len = mPipedInputStream.read(buffer);
					mByteDataBuffer.addDatas(buffer, 0, len);
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Polls the buffer every 10 ms while no packet is ready; a null packet simply ends this cycle.
	 */
	class DecodeThread extends CycleThread{
		@Override
		public void cycle() {
			if(mByteDataBuffer.canRead() == false){
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return;
			}
			BluetoothData tData = mByteDataBuffer.getBag();
			if(tData == null){
				return;
			}
			dataAnalyze(tData);
		}
	}
	
	/**
	 * Payload fields start at byte 3 in every type; types 2 and 3 carry the same readings, with
	 * type 3 shifted two bytes and carrying a sequence number and a checksum.
	 */
	private void dataAnalyze(BluetoothData bData){
		switch (bData.dataType) {
			case 1:{   // 0x1 LCM1 解码数据
				// 100 ADPCM bytes from index 3 fill 200 samples, with bytes 104 to 106 passed as
				// extra decoder arguments.
				short[] sounds = new short[200];
				ADPCM.decodeAdpcm(sounds, 0, bData.mValue, 3, 100, bData.mValue[104], bData.mValue[105], bData.mValue[106]);
				// First-channel audio is heard only when channel 1 is selected, but it is recorded
				// whatever the channel.
				if(playChannel == 1) {
					playSound(sounds);
				}
			    saveRecord(sounds);
			} break;
		case 2:{	// 0x2 实时监测的FHR参数
				FhrData mFhrData = new FhrData();
                // Masking with 0xFF keeps heart rates in 0–255 instead of negative; toco and afm
                // stay signed bytes.
                mFhrData.fhr1 = bData.mValue[3] & 0xFF;
                mFhrData.fhr2 = bData.mValue[4] & 0xFF;
                mFhrData.toco = bData.mValue[5];
                mFhrData.afm = bData.mValue[6];
                
                mFhrData.fhrSignal = (byte) ((bData.mValue[7]) & 0x03);
                mFhrData.afmFlag = (byte) (((bData.mValue[7] & 0x04) != 0) ? 1 : 0 );
                // Byte 8 packs power in the low nibble and presence bits above it; 0x35 gives
                // power 5 with fhr1 (0x10) and fhr2 (0x20) present and no toco or afm.
                mFhrData.devicePower = (byte) (bData.mValue[8] & 0x0F);
                mFhrData.isHaveFhr1 = (byte) (((bData.mValue[8] & 0x10) != 0) ? 1 : 0);
                mFhrData.isHaveFhr2 = (byte) (((bData.mValue[8] & 0x20) != 0) ? 1 : 0);
                isHaveFhr2 = mFhrData.isHaveFhr2;
                mFhrData.isHaveToco = (byte) (((bData.mValue[8] & 0x40) != 0) ? 1 : 0);
                mFhrData.isHaveAfm = (byte) (((bData.mValue[8] & 0x80) != 0) ? 1 : 0);
                
                // Each consumes one pending user mark, so a mark set once appears in exactly one
                // packet.
                if(getFM()){
                    mFhrData.fmFlag = 1;
                }
                
                if(getToco()){
                    mFhrData.tocoFlag = 1;
                }
                
                if(getDocMark()){
                    mFhrData.docFlag = 1;
                }
                
                if(mLMTPDecoderListener != null){
                    mLMTPDecoderListener.fhrDataChanged(mFhrData);
                }
			} break;
			case 3:{
				// 前11字节按字节累加，与第12字节校验
				byte sumCheck = 0;
				// The sum wraps within a byte; a packet whose byte 11 does not match is ignored
				// entirely, with no ack.
				for (int j=0; j<11; j++) {
					sumCheck += bData.mValue[j];
				}
				if (sumCheck == bData.mValue[11]) {
					int monIndex = bData.mValue[3] & 0xFF;
					// Index is little-endian over bytes 3 and 4: 0x05 then 0x01 gives 5 + 256 =
					// 261.
					monIndex += (int)((bData.mValue[4] & 0xFF) << 8);

					// Outside monitor mode the device is told to stop instead of getting an ack;
					// in monitor mode every valid packet is acked, even one out of sequence.
					if (monState== false) {
						// RPI is not in monitor state
						reSendStartOrStopCmd(false);
					} else {

						rePlyAckMonIndex(monIndex);
					}
					// An out-of-sequence packet resyncs the counter but is dropped: with monCount
					// 5 and index 7 arriving, monCount becomes 8 and nothing is reported; index 8
					// is then delivered.
					if(monCount != monIndex){
						monCount = (monIndex + 1);
						return;
					}
					monCount = (monIndex + 1);
					
					FhrData mFhrData = new FhrData();
					mFhrData.fhr1 = bData.mValue[5] & 0xFF;
					mFhrData.fhr2 = bData.mValue[6] & 0xFF;
					mFhrData.toco = bData.mValue[7];
					mFhrData.afm = bData.mValue[8];
					
	                mFhrData.fhrSignal = (byte) ((bData.mValue[9]) & 0x03);
	                mFhrData.afmFlag = (byte) (((bData.mValue[9] & 0x04) != 0) ? 1 : 0 );
	                mFhrData.devicePower = (byte) (bData.mValue[10] & 0x0F);
	                mFhrData.isHaveFhr1 = (byte) (((bData.mValue[10] & 0x10) != 0) ? 1 : 0);
	                mFhrData.isHaveFhr2 = (byte) (((bData.mValue[10] & 0x20) != 0) ? 1 : 0);
	                isHaveFhr2 = mFhrData.isHaveFhr2;
	                mFhrData.isHaveToco = (byte) (((bData.mValue[10] & 0x40) != 0) ? 1 : 0);
	                mFhrData.isHaveAfm = (byte) (((bData.mValue[10] & 0x80) != 0) ? 1 : 0);
	                
	                if(getFM()){
	                    mFhrData.fmFlag = 1;
	                }
	                
	                if(getToco()){
	                    mFhrData.tocoFlag = 1;
	                }
	                
	                if(getDocMark()){
	                    mFhrData.docFlag = 1;
	                }
	                
	                if(mLMTPDecoderListener != null){
	                    mLMTPDecoderListener.fhrDataChanged(mFhrData);
	                }			
				}
			} break;
			case 4:{	// 0x04 LCM2 解码数据
				// Decodes into 400 samples, which decodeData plays as two 200-sample writes.
				short[] soundsLcm2 = new short[400];
				ADPCM.decodeAdpcmFor10Or12BitAnd100ms(soundsLcm2, 0, bData.mValue, 3, 100, bData.mValue[104],
					bData.mValue[105], bData.mValue[106], (byte) 0x0A);
				decodeData(soundsLcm2);
			} break;
			case 5:{
				// Type 5 and 6 packets confirm start and stop, so the pending lost flags are
				// cleared and the sequence restarts at 0.
				clearStartOrStopCmd();
				needLoopTranslate = true;
				monCount = 0;
			} break;
			case 6:{
				clearStartOrStopCmd();
				needLoopTranslate = false;
				monCount = 0;
			} break;
			case 7:{
				MhrData mMhrData = new MhrData();
                mMhrData.mhr = bData.mValue[3] & 0xFF;
                mMhrData.mhrAlarm = bData.mValue[4] & 0xFF;
                
                if(mLMTPDecoderListener != null){
                    mLMTPDecoderListener.mhrDataChanged(mMhrData);
                }
			} break;

			case 8:{   // 0x08 LCM1-2 解码数据
				short[] sounds = new short[200];
				ADPCM.decodeAdpcm(sounds, 0, bData.mValue, 3, 100, bData.mValue[104], bData.mValue[105], bData.mValue[106]);
				if(playChannel == 2) {
					playSound(sounds);
				}
			    saveRecord2(sounds);
			} break;
			case 9:{	// 0x09 RPI 返回的监测通道值
				int monChannelByte = bData.mValue[3] & 0xFF;
				if (mLMTPDecoderListener != null) {
					mLMTPDecoderListener.channelDataChanged(monChannelByte);
				}
			} break;
			case 10:{	// 0x0A RPI 返回的版本信息
				VersionData mVersionData = new VersionData();
				// Byte 2 equal to 37 selects version 1; any other value selects version 0.
				int verByte = bData.mValue[2] & 0xFF;
				if (37 == verByte) {
					mVersionData.cmd = 1;
					version = 1;
				} else {
					mVersionData.cmd = 0;
					version = 0;
				}
				if (mLMTPDecoderListener != null) {
					mLMTPDecoderListener.versionDataChanged(mVersionData);
				}
			} break;
			default:
				break;
		}
	}

    /**
     * Always writes 200 samples; playFHRSound(false) mutes output without stopping decoding or
     * recording.
     */
    public void playSound(short[] sounds) {
		int len = sounds.length;

		MyAudioTrack16Bit tMyAudioTrack16Bit = mMyAudioTrack16Bit;
		if(tMyAudioTrack16Bit != null && isPlaySound) {
			tMyAudioTrack16Bit.writeAudioTrack(sounds, 0, 200);
		}
  }

  public void playFHRSound(boolean isPlay) {
		isPlaySound = isPlay;
	}

	public void playChannel(int channel) {
		playChannel = channel;
  }

  /**
   * Synchronized with finishRecordWave so the encoder is not fed while it is being finished.
   */
  public synchronized void saveRecord(short[] sounds) {
		if (isRecording) {
			if (mFileRecord16 != null) {
				mFileRecord16.encodeMp3(sounds, 0, sounds.length);
			}
		}
  }

	public synchronized void saveRecord2(short[] sounds) {
// 对第二路声音数据保存并判断是否为多胎或者version为0的情况
		if (isRecording
			&& version == 1
			&& isHaveFhr2 == 1) {
			if (mFileRecord16_2 != null) {
				mFileRecord16_2.encodeMp3(sounds, 0, sounds.length);
			}
		}
	}
    
    /**
     * Plays the first 200 samples and, for a 400-sample array, the second 200, then records the
     * whole array under the object lock.
     */
    public void decodeData(short[] sounds){

        int sound_len =sounds.length;

        MyAudioTrack16Bit tMyAudioTrack16Bit = mMyAudioTrack16Bit;
        if(tMyAudioTrack16Bit != null) {
        	tMyAudioTrack16Bit.writeAudioTrack(sounds, 0, 200);
            if(sound_len==400)
        		tMyAudioTrack16Bit.writeAudioTrack(sounds, 200, 200);
        }
				// 录音
				synchronized (this) {
				if(mFileRecord16 != null && isRecording && sounds != null && sounds.length >0){
					mFileRecord16.encodeMp3(sounds, 0, sounds.length);
				}
				}

    } //end function
    
    public void decodeData(byte[] bufferData){

    }
    
	/**
	 * Starts recording only while working; the second-channel file is made only if version 1 and a
	 * second heart rate are already known, so twins detected later get no second file.
	 */
	public boolean beginRecordWave(File mFile, String mAuthor){
	    if(isWorking == false){
	    	isRecording = false;
	    }else{
	    	mFileRecord16 = new FileRecord16();
	    	mFileRecord16.prepareWaveFile(mFile, mAuthor);

	    	isRecording = true;

			if(version == 1	&& isHaveFhr2 == 1){
				mFileRecord16_2 = new FileRecord16_2();
				mFileRecord16_2.prepareWaveFile2(mFile, mAuthor);
			}
	    }
	    return isRecording;
	}
	
	/**
	 * Clears isRecording only when a first recorder exists, then finishes both files.
	 */
	public synchronized void finishRecordWave(){
	    
	    if(isRecording == false){
	    }else{
	    	if(mFileRecord16 != null){
	    		isRecording = false;
		    	mFileRecord16.finished();

		    	if(mFileRecord16_2 != null){
					mFileRecord16_2.finished();
					mFileRecord16_2 = null;
				}
	    	}
	    }
	}
	
	public boolean isRecording(){
		return isRecording;
	}
	
	/**
	 * Decrements under the lock, so marks set from another thread are counted exactly once.
	 */
	private synchronized boolean getFM(){
		if(fmCounter > 0){
			fmCounter --;
			return true;
		}
		return false;
	}
	
	public synchronized void setFM(){
		fmCounter++;
	}
	
	private synchronized boolean getDocMark(){
	    if(docMark > 0){
	    	docMark --;
	        return true;
	    }
	    return false;
	}
	
	public synchronized void setDocMark()
	{
	    docMark++;
	}
	
	private synchronized boolean getToco(){
		if(tocoCounter > 0){
			tocoCounter --;
			return true;
		}
		return false;
	}


	/**
	 * 获取移动端SDK版本号command
	 */
	public void getMobileVersion(){
		if(mLMTPDecoderListener != null){
			mLMTPDecoderListener.sendCommand(FhrCommandMaker.getMobileVersion());
		}
	}
	
	/**
	 * 声道通道数command
	 */
	public void soundChannel(int value) {
		if (this.mLMTPDecoderListener != null) {
			this.mLMTPDecoderListener.sendCommand(FhrCommandMaker.soundChannel(value));
		}
	} //end
	
	public synchronized void setToco(){
		tocoCounter++;
	}

	public void setLMTPDecoderListener(LMTPDecoderListener mListener){
		mLMTPDecoderListener = mListener;
	}
	
	/**
	 * Also queues a toco flag for the next parameter packet; sendTocoResetNoCount sends the same
	 * command without that flag.
	 */
	public void sendTocoReset(int value){
		if(mLMTPDecoderListener != null){
			mLMTPDecoderListener.sendCommand(FhrCommandMaker.tocoReset(value));
		}
		
		setToco();
	}
	
	public void sendTocoResetNoCount(int value){
		if(mLMTPDecoderListener != null){
			mLMTPDecoderListener.sendCommand(FhrCommandMaker.tocoReset(value));
		}
	}
	
	public void sendFhrVolue(int value){
		if(mLMTPDecoderListener != null){
			mLMTPDecoderListener.sendCommand(FhrCommandMaker.fhrVolume(value));
		}
	}
	
	public void sendFhrAlarmVolue(int value){
		if(mLMTPDecoderListener != null){
			mLMTPDecoderListener.sendCommand(FhrCommandMaker.alarmVolume(value));
		}
	}
	
	public void sendFhrAlarmLevel(int value){
		if(mLMTPDecoderListener != null){
			mLMTPDecoderListener.sendCommand(FhrCommandMaker.alarmLevel(value));
		}
	}

	/**
	 * Acknowledges a type-3 packet by its 16-bit monitor index.
	 */
	public void rePlyAckMonIndex(int count) {
		if (null != mLMTPDecoderListener) {
			mLMTPDecoderListener.sendCommand(
					FhrCommandMaker.replyMonIndexAckCmd(count));
		}
	}

	/**
	 * 手机操作监测开始和停止的数据包，发送开始监测命令，进入监测状态，发送停止监测命令，进入待机状态，directive 表示命令指示，true 表示启动，false 停止
	 * @param directive
	 */
	public void sendStartOrStopCmd(boolean directive) {
		// Sends the command, then marks it unconfirmed until a type 5 or 6 packet calls
		// clearStartOrStopCmd.
		reSendStartOrStopCmd(directive);
		if (directive == false) {
			monState = false;
			stopCmdLost = true;
			stopCmdLostCount = 0;
		} else {
			monState = true;
			startCmdLost = true;
			startCmdLostCount = 0;
		}
		monCount = 0;
	}

	/**
	 * 手机端 SDK 监测模式进入标识位清零
	 */
	public void fetalMoitorSDKIntoMonMode() {
		// Leaving monState false makes later valid type-3 packets trigger a resent stop command
		// instead of an ack.
		monState = false;
		monCount = 0;
	}

	/**
	 * 清零启动和停止监测的相应计数器和标志
	 */
	public void clearStartOrStopCmd() {
		stopCmdLost = false;
		stopCmdLostCount = 0;
		startCmdLost = false;
		startCmdLostCount = 0;
	}

	/**
	 * 重新开启或停止监测
	 * @param directive
	 */
	public void reSendStartOrStopCmd(boolean directive) {
		if(mLMTPDecoderListener != null){
			// The second argument to the command maker is always 0 here.
			mLMTPDecoderListener.sendCommand(FhrCommandMaker.makeSatrtOrStopCmd(directive, 0));
		}
	}

	/**
	 * 获取版本信息
	 * @return
	 */
	public String getVersion(){
		return "Sample mobile terminal protocol version \"3.4-20200310\"";
	}
}
