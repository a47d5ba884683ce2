/*
 * Plays back a recorded MP3 together with fetal heart rate, contraction and movement samples
 * decoded from a matching .fhr file in the same record directory. onCreate prepares the player and
 * decodes the samples before building the views, because the views receive the decoded array, the
 * total time and the movement count. During playback a Runnable reposted on the handler reads the
 * player position and refreshes the text views. Completed seeks and scroll callbacks from
 * PlaydemoView go through the same setRate path, and each sample slot covers 500 ms of audio.
 */
package com.taltavel.fhr.fhrPlay;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.taltavel.checkutils.FileUtils;
import com.taltavel.checkutils.UserInfoManager;
import com.taltavel.fhr.view.PlaydemoView;
import com.taltavel.util.FhrHeader;
import com.taltavel.util.Listener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 相应医生原始数据回放
 */
public class PlaydemoActivity extends Activity implements View.OnClickListener {

	private PlaydemoView mPlaydemoView;

	private TextView timingTv; // 显示时间
	private TextView rateTv; // 显示胎心
	private TextView tocoTv; // 显示宫缩
	private TextView beatTimesTv; // 显示胎动次数

	private TextView tocoValueTv; // 宫缩度

	/**
	 * One entry per 500 ms of audio duration; stays null if preparing the player fails before
	 * getDatas runs.
	 */
	private Listener.TimeData datas[]; // 存放展示的数据
	/**
	 * Counted while getDatas decodes the file, so it is final before initView displays it.
	 */
	private int beatTimes; // 统计胎动数
	private MediaPlayer player; // 播放MP3

	private File recordPath; // 录制文件目录
	private int currRate;
	private String toatTimeStr = "00:00"; // 总共时间
	/**
	 * Base name of the matching .mp3 without its extension; stays null if the directory holds no
	 * .mp3.
	 */
	private String fName = null; // 录制的文件名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);

		// initPlay must run first since initView reads datas, toatTimeStr and beatTimes.
		initPlay();
		initView();
	}

	// 初始化录音数据文件
	private void initPlay() {

		player = new MediaPlayer(); // 播放MP3
		player.setOnCompletionListener(mpCompleListener);
		player.setOnSeekCompleteListener(mpSeekListener);

		try {
			recordPath = getRecordDir(); // 录制文件目录
			int length;
			// 读取路径的所有文件名
			File[] files = recordPath.listFiles();
			if (files != null) {
				// With several .mp3 files, each later match overwrites fName, and listFiles gives
				// no guaranteed order.
				for (File file : files) {
					String name = file.getName();
					// 找到MP3文件后得到其文件名
					if (name.endsWith(".mp3")) {
						length = ".mp3".length();
						fName = name.substring(0, name.length() - length);
					}
				}
			}

			File f = new File(recordPath, fName + ".mp3");

			// If the file is absent no data source is set, so prepare throws
			// IllegalStateException, which is caught below; datas then stays null and the play
			// button does nothing.
			if (f.exists()) {

				player.setDataSource(f.toString()); // 将录音数据添加到播放器中

			}

			// 播放器准备播放
			player.prepare();

			// 按播放时长读取胎心数据
			datas = getDatas((long) player.getDuration());

			player.getDuration();

			// Duration is in ms, so dividing by 1000 passes seconds to formatTime.
			toatTimeStr = Listener.formatTime(player.getDuration() / 1000);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void initView() {
		// 始化时间、胎心、宫缩和浏览View
		timingTv = (TextView) findViewById(R.id.time);
		mPlaydemoView = (PlaydemoView) findViewById(R.id.playdemoView);
		beatTimesTv = (TextView) findViewById(R.id.fm);

		rateTv = (TextView) findViewById(R.id.fhr);
		tocoTv = (TextView) findViewById(R.id.toco);

		timingTv.setText("00:00" + "/" + toatTimeStr);
		beatTimesTv.setText(Integer.toString(beatTimes));

		tocoValueTv = (TextView) findViewById(R.id.tv_toco);

		mPlaydemoView
				.setNotifycrolledListener(new PlaydemoView.notifyScrolledListener() {

					@Override
					public void notifyScrolled(int scrollX) {
						// The scroll value is passed to setRate as a position in ms.
						setRate(scrollX);
					}
				});
		mPlaydemoView.setDatas(datas);
		mPlaydemoView.setMediaPlay(player);

		// Index 0 shows 10; any other index shows (index+1)*5, e.g. index 3 shows 20.
		if (UserInfoManager.getFocoIndex(this) == 0) {
			tocoValueTv.setText("宫缩(" + 10 + ")");
		} else {
			tocoValueTv.setText("宫缩("
					+ (UserInfoManager.getFocoIndex(this) + 1) * 5 + ")");
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.play:
			// 判断播放器的状态
			if (player.isPlaying()) {
				pause(); // 暂停播放
			} else {
				if (null != datas) {
					play(); // 开始播放
				}
			}
			break;

		default:
			break;
		}

	}

	// 开始播放
	private void play() {

		player.start();
		// The first refresh comes after 100 ms; playR then reposts itself.
		handler.postDelayed(playR, 100);
	}

	// 暂停播放
	private void pause() {

		if (player.isPlaying()) {

			player.pause();
		}
		// Callbacks are removed even when the player was not playing, so no refresh stays queued.
		handler.removeCallbacks(playR);
	}

	private MediaPlayer.OnSeekCompleteListener mpSeekListener = new MediaPlayer.OnSeekCompleteListener() {

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			int time = player.getCurrentPosition();
			setRate(time);

		}
	};

	// MP3结尾
	private MediaPlayer.OnCompletionListener mpCompleListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			handler.removeCallbacks(playR);

			try {
				// On completion the last sample is shown, with the total time as the current time.
				int time = datas.length - 1;
				setRate(time, toatTimeStr);
			} catch (Exception e) {

			}
		}
	};

	private void setRate(int time) {
		mPlaydemoView.setTime(time);
		// E.g. 12,750 ms gives sample index 25 and formatTime(12).
		int t = time / 500;

		/**
		 * 设置时间
		 */

		String dateStr = Listener.formatTime(time / 1000);

		setRate(t, dateStr);

	}

	private void setRate(int t, String dateStr) {

		timingTv.setText(dateStr + "/" + toatTimeStr); // 设置当前进度

		/**
		 * 设置胎心
		 */
		if (t >= datas.length || t < 0) {
		} else {
			// Only indices inside datas reach here; other indices leave the rate and contraction
			// text unchanged.
			Listener.TimeData data = datas[t];
			// Values outside 50 to 210 show the no-data string, but currRate still keeps the raw
			// value.
			if (data.heartRate < 50 || data.heartRate > 210) {

				rateTv.setText(getString(R.string.data_none));
			} else {
				rateTv.setText(String.valueOf(data.heartRate));
			}

			currRate = data.heartRate;
			/**
			 * 设置宫缩值
			 */
			tocoTv.setText(String.valueOf(data.tocoWave));
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;

			}
		}
	};

	private Listener.TimeData[] getDatas(long duration) {
		// E.g. 90,250 ms gives 180 slots; the leftover 250 ms gets no slot.
		int allNum = (int) (duration / 500L);

		String fName2 = fName + ".fhr";

		// 赋值
		Listener.TimeData[] others = new Listener.TimeData[allNum];
		File saveFile;

		saveFile = new File(recordPath, fName2);

		int num = 0;

		String fullName = saveFile.getAbsolutePath();
		try {
			// Each read takes up to 170 six-byte records.
			byte[] data6 = new byte[6 * 170];
			// 检查文件头，是否是新版本的数据
			FhrHeader head = new FhrHeader();
			head.readFromFile(new File(fullName));

			FileInputStream myFile = new FileInputStream(fullName); // 新建一个文件输入流
			// 跳过文件头
			if (head.isHaveHead()) {
				myFile.skip(head.length);
			}

			int read = myFile.read(data6);

			// 因为是多包读取，使用交替存储状态
			boolean saveStutes = true;
			int old_Status1 = 0;
			int old_Status2 = 0;
			// 读取一包数据
			readLoop:
			while (read > 0) {
				// 解析一包数据中的数据
				for (int j = 0; j <= (read - 6); j = j + 6) {
					// Records come in pairs: the first only stores status bytes 3 and 4, and the
					// second yields a sample whose statuses are ORed with them, so a full buffer
					// gives 85 samples. The flag lives outside the loop, so pairing carries across
					// reads, and bytes after the last whole record of a read are not parsed.
					saveStutes = !saveStutes;

					if (!saveStutes) {
						old_Status1 = data6[j + 3] & 0xff;
						old_Status2 = data6[j + 4] & 0xff;
					}
					if (saveStutes) {
						// Once every slot is filled, extra file data is ignored.
						if (num >= allNum)
							break readLoop;
						others[num] = new Listener.TimeData();
						others[num].heartRate = data6[j] & 0xff;
						others[num].tocoWave = data6[j + 1] & 0xff;
						others[num].afmWave = data6[j + 2] & 0xff;
						// 状态与上一条记录的状态合并
						others[num].status1 = old_Status1
								| (data6[j + 3] & 0xff);
						others[num].status2 = old_Status2
								| (data6[j + 4] & 0xff);
						// Status bit 0x08 sets beatZd and bit 0x04 sets beatBd.
						if ((others[num].status1 & 0x08) != 0) {
							others[num].beatZd = 1;
						} else {
							others[num].beatZd = 0;
						}

						if ((others[num].status1 & 0x04) != 0) {
							others[num].beatBd = 1;
						} else {
							others[num].beatBd = 0;
						}

						// Each sample with beatZd set adds one to the movement count.
						if (others[num].beatZd == 1) {
							beatTimes++; // 胎动次数自增
						} else {
							others[num].beatZd = 0;
						}

						num++;
					}
				}
				read = myFile.read(data6);
			}
			myFile.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		// Unfilled slots get zero samples, also after a missing file or an IOException, so every
		// slot is non-null.
		for (; num < allNum; num++) {
			others[num] = new Listener.TimeData(0, 0);
		}

		return others;
	}

	// 展示视图刷新数据
	Runnable playR = new Runnable() {

		@Override
		public void run() {
			int curr = player.getCurrentPosition();
			setRate(curr);
			// Keeps reposting every 500 ms until pause or completion removes it.
			handler.postDelayed(playR, 500L); // 延迟0.5s

		}
	};

	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (player != null) {
			// Removing the pending refresh before release keeps playR from reading a released
			// player.
			pause();
			try {
				player.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			player.release();
		}

	}

	/**
	 * 获得录制目标
	 * 
	 * @return
	 */
	public static File getRecordDir() {
		// mkdir creates one level only, and the directory is returned even if creating it fails.
		File dir = new File(FileUtils.getDiskCacheDir(),
				"taltavel");

		if (!dir.isDirectory()) {
			dir.mkdir();
		}

		File subDir = new File(dir, "example");

		if (!subDir.isDirectory()) {
			subDir.mkdir();
		}
		return subDir;
	}

}
