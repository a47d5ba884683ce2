/*
 * Plays back a recording from the external record directory. initPlay prepares a MediaPlayer on an
 * .mp3, and getDatas decodes the matching .fhr file into one heart-rate and contraction sample per
 * 500 ms of audio. initView then hands both the samples and the player to PlaydemoView. While
 * playing, playR reruns every 500 ms on the handler, maps the player position to a sample index
 * and refreshes the time, heart-rate and contraction texts; seeking, scrolling the view and
 * completion update the same texts through setRate. pause removes playR, and onDestroy calls it
 * before stopping and releasing the player.
 */
package com.taltavel.doppler;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.taltavel.util.FhrHeader;
import com.taltavel.util.Listener;
import com.taltavel.util.UserInfoManager;
import com.taltavel.view.PlaydemoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PlaydemoActivity extends Activity implements View.OnClickListener
{
	private TextView timingTv; // 计时
	private PlaydemoView mPlaydemoView; // 看图界面 、播放按钮部分
	private TextView beatTimesTv;// 胎动次数
	private TextView rateTv;// 当前心率
	private TextView tocoTv;// 当前宫缩波
	private TextView tocoValueTv;// 宫缩上限值
	/**
	 * One sample per 500 ms of audio, so index = position in ms / 500; it stays null when
	 * preparing the player fails, which onClick checks before starting playback.
	 */
	private Listener.TimeData[] datas;
	private MediaPlayer player;// 播放器

	private File recordPath;
	private String toatTimeStr = "00:00"; // 总共时间
	/**
	 * Base name shared by the .mp3 and .fhr files; it stays null when the directory holds no .mp3.
	 */
	private String fName = null;

	/**
	 * Counted while decoding in getDatas, so decoding must finish before initView shows it.
	 */
	private int beatTimes;// 胎动次数
	private int currRate;// 当前心跳率

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);

		// initPlay must run first, because initView shows toatTimeStr and beatTimes and passes
		// datas and player on, all of which are set while preparing.
		initPlay();
		initView();
	}

	private void initPlay()
	{
		player = new MediaPlayer();

		player.setOnCompletionListener(mpCompleListener);
		// 拖动后结束时
		player.setOnSeekCompleteListener(mpSeekListener);

		try
		{
			recordPath = getRecordDir();
			File[] fs = recordPath.listFiles();
			if(fs!=null)
			{
				// Every .mp3 overwrites fName, so the one kept is the last in the listing's order,
				// which File.listFiles does not fix.
				for(File f :fs)
				{
					String name = f.getName();
					if(name.endsWith(".mp3"))
					{
						fName = name.substring(0, name.length()-4);
					}
				}
			}
			File file = new File(recordPath, fName + ".mp3");
			if (file.exists())
			{
				player.setDataSource(file.toString());
			}

			// Without a data source, prepare throws IllegalStateException, which is caught below,
			// leaving datas null and the total time at 00:00.
			player.prepare();
			// getDuration is in milliseconds; for example, 60,000 ms gives 120 samples.
			datas = getDatas(player.getDuration());
			player.getDuration();
			toatTimeStr = Listener.formatTime(player.getDuration() / 1000);
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private void initView()
	{
		timingTv = (TextView) findViewById(androidx.media.R.id.time);
		mPlaydemoView = (PlaydemoView) findViewById(R.id.playdemoView);

		beatTimesTv = (TextView) findViewById(R.id.fm);
		rateTv = (TextView) findViewById(R.id.fhr);
		tocoTv = (TextView) findViewById(R.id.toco);

		timingTv.setText("00:00/" + toatTimeStr);
		beatTimesTv.setText(Integer.toString(beatTimes));
		
		tocoValueTv = (TextView) findViewById(R.id.tv_toco);

		// 滚动进度条
		mPlaydemoView.setNotifycrolledListener(new PlaydemoView.notifyScrolledListener()
		{

			@Override
			public void notifyScrolled(int x)
			{
				setRate(x);
			}
		});
		// 胎心率数据
		mPlaydemoView.setDatas(datas);
		mPlaydemoView.setMediaPlay(player);
		// Index 0 is shown as 10 and any other index i as (i+1)*5; for example, index 2 gives
		// 宫缩(15).
		if(UserInfoManager.getFocoIndex(PlaydemoActivity.this)==0)
		{
			tocoValueTv.setText("宫缩(10)");
		}
		else
		{
			tocoValueTv.setText("宫缩("
					+ (UserInfoManager.getFocoIndex(PlaydemoActivity.this)+1) * 5
					+ ")");
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.play://播放
			if (player.isPlaying())
			{
				pause();
			}
			else
			{
				// Play is ignored while datas is null, since setRate indexes into it.
				if (datas != null)
				{
					play();
				}
			}
			break;
		default:
			break;
		}
	}

	// 播放完成时回调
	private MediaPlayer.OnCompletionListener mpCompleListener = new MediaPlayer.OnCompletionListener()
	{
		@Override
		public void onCompletion(MediaPlayer mp)
		{
			handler.removeCallbacks(playR);
			try
			{
				// Shows the last sample with the full duration; the empty catch absorbs the
				// NullPointerException raised when datas is null.
				setRate(datas.length - 1, toatTimeStr);
			}
			catch (Exception e)
			{

			}

		}
	};

	// 拖动结束时回调
	private MediaPlayer.OnSeekCompleteListener mpSeekListener = new MediaPlayer.OnSeekCompleteListener()
	{
		@Override
		public void onSeekComplete(MediaPlayer mp)
		{
			int position = player.getCurrentPosition();
			setRate(position);
		}
	};

	// 播放时定时更新进度和数据
	Runnable playR = new Runnable()
	{
		// Reschedules itself, so it keeps running until pause or onCompletion removes it.
		@Override
		public void run()
		{
			int position = player.getCurrentPosition(); // 得到当前播放的时间position
			setRate(position);
			// 每隔0.5秒进行更新调用
			handler.postDelayed(playR, 500);
		}
	};

	/**
	 * Messages are never acted on; the handler only posts playR, on the thread that created the
	 * activity.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			int what = msg.what;
		}
	};
	
	// 播放操作
	private void play()
	{
		player.start();
		// The first tick comes after 100 ms; later ticks are 500 ms apart.
		handler.postDelayed(playR, 100);
	}

	// 暂停操作
	private void pause()
	{
		// 如果正在播放
		if (player.isPlaying())
		{
			player.pause();
		}
		handler.removeCallbacks(playR);
	}

	// 根据播放时间(毫秒)更新显示
	private void setRate(int msec)
	{
		mPlaydemoView.setTime(msec);

		String timeStr = Listener.formatTime(msec / 1000);
		// Example: 12,340 ms gives index 24 and a time text built from 12 seconds.
		int index = msec / 500;
		setRate(index, timeStr);
	}

	// 显示时间及指定索引处的胎心率和宫缩值
	private void setRate(int index, String time)
	{
		timingTv.setText(time + "/" + toatTimeStr);
		// Indexes outside the array, such as positions past the last full 500 ms step, update only
		// the time text.
		if (index < datas.length && index >= 0)
		{
			Listener.TimeData data = datas[index];
			int heartRate = data.heartRate;
			// Rates outside 50–210 are shown as no data, but currRate still keeps the raw value.
			if (heartRate < 50 || heartRate > 210)
			{
				rateTv.setText(getString(R.string.data_none));
			}
			else
			{
				rateTv.setText(String.valueOf(heartRate));
			}
			currRate = heartRate;
			tocoTv.setText(String.valueOf(data.tocoWave));
		}
	}

	/**
	 * 获取数据
	 * 
	 * @param length
	 *            数据歌曲的总长度
	 * @return 每0.5秒一条的数据
	 */
	private Listener.TimeData[] getDatas(long length)
	{
		Listener.TimeData[] datas = null;
		// Integer division drops a trailing partial 500 ms.
		int num = (int) (length / 500);
		datas = new Listener.TimeData[num];

		File f = new File(recordPath, fName + ".fhr");//读取二进制
		String filePathStr = f.getAbsolutePath();
		Boolean frameFlag = true;
		FileInputStream stream;
		try
		{
			FhrHeader header = new FhrHeader();
			header.readFromFile(new File(filePathStr));
			stream = new FileInputStream(filePathStr);
			// Skips the header bytes when FhrHeader found a header, so the loop starts at the
			// first record.
			if(header.isHaveHead())
				stream.skip(header.length);
			int i = 0;
		
			byte[] buffer = new byte[1020];
			int readSize = stream.read(buffer);
			 int aFrame0 = 0;
			 int aFrame1 = 0;
			readLoop:
			while (readSize > 0)
			{
				//Process data
				 //每个数据总共6字节:心音，宫缩，A波，状态1，状态2，保留;
				for(int index=0;index<=(readSize-6);index+=6)
				{
					// frameFlag flips on every 6-byte record and persists across reads. The first
					// record of each pair only stores its two status bytes, and the second becomes
					// one sample, so 12 bytes make one 500 ms sample.
					if(!(frameFlag?true:false))
						frameFlag = true;
					else
						frameFlag = false;

					 if(!(frameFlag?true:false))
				     { 
						 aFrame0 = buffer[index+3] & 0xFF;
						 aFrame1 = buffer[index+4] & 0xFF;
				     }
					 if(frameFlag?true:false)
				     {
						// Stops reading once every sample slot for the audio's length is filled,
						// discarding any extra .fhr data.
						if (i >= datas.length)
						{
							break readLoop;
						}
						datas[i] = new Listener.TimeData();
						datas[i].heartRate = (buffer[index] & 0x00ff);
						datas[i].tocoWave = (buffer[index+1] & 0x00ff );
						datas[i].afmWave = (buffer[index+2] & 0x00ff);
						// The status bytes of the pair are ORed, so a flag set in either record
						// counts.
						datas[i].status1 = (aFrame0 | (buffer[index+3] & 0x00ff ));
						datas[i].status2 = (aFrame1 | (buffer[index+4] & 0x00ff));
				        // Bit 3 sets beatZd and bit 2 sets beatBd; for example, status1 0x0C sets
				        // both.
				        if((datas[i].status1 & (1<<3))!=0)
				          datas[i].beatZd = 1;
				        else
					      datas[i].beatZd = 0;
				        if((datas[i].status1 & (1<<2))!=0)
					      datas[i].beatBd = 1;
				        else
					      datas[i].beatBd = 0;
				        // Only beatZd adds to the fetal-movement count shown in beatTimesTv.
				        if (datas[i].beatZd == 1)
						{
							beatTimes++;
						}
				        else
				        	datas[i].beatZd = 0;
						i++;
					}
					
				}
				readSize = stream.read(buffer);
			}
			
			stream.close();
			// Samples past the end of the file are zero-filled.
			for (int j = i; j < datas.length; j++)
			{
				datas[j] = new Listener.TimeData(0, 0);
			}
		}
		 catch (IOException e)
		 {
		 e.printStackTrace();
		 }finally{
		 // The finally pass also fills any slot left null by an IOException, so that case still
		 // returns a full array without null entries.
		 for (int j = 0; j < datas.length; j++)
		 {
			if(datas[j] == null)
			{
				 datas[j] = new Listener.TimeData(0, 0);
			}
		 }
		}

		return datas;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (player != null)
		{
			// pause removes playR before release, so no pending tick reads the released player.
			pause();
			try
			{
				// stop throws IllegalStateException in states such as never-prepared, and catching
				// it lets release still run.
				player.stop();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
			player.release();
		}
	}

	/**
	 * Returns a proper sd card dir for storing record files.
	 * Makes the sub directories if in-existent.
	 * 
	 * @return the record directory
	 */
	public static File getRecordDir()
	{
		// Creates taltavel/example under external storage. mkdir() results are not checked, so the
		// returned directory may not exist.
		File root = Environment.getExternalStorageDirectory();

		File luckDir = new File(root, "taltavel");
		if (!luckDir.isDirectory())
		{
			luckDir.mkdir();
		}
		File tFile = new File(luckDir, "example");
		if (!tFile.isDirectory())
		{
			tFile.mkdir();
		}
		return tFile;
	}


}
