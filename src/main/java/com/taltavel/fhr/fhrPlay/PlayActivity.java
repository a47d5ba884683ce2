/*
 * Plays back a stored fetal monitoring recording and lets the user submit it for scoring. It reads
 * an audio file and a JSON waveform file named by intent extras, and splits the waveform into one
 * sample per 500 ms of audio. While the audio plays, it shows the sample under the current
 * position. onCreate must run initData before initPlay, which needs the paths and checkDuration,
 * and initPlay before initView, which hands the built datas array and the player to the
 * PlaydemoView. Position changes from polling, seeking and chart scrolling all end in setRate.
 * Submitting either uploads the files and creates a record (no serviceId) or requests scoring for
 * an existing one; both end by fetching the record, getting its files and opening
 * DoctorDetailActivity.
 */
package com.taltavel.fhr.fhrPlay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.MyActivityManager;
import com.elnovo.yixiaozu.R;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.app.base.YxzWebViewActivity;
import com.taltavel.app.model.LoginManager;
import com.taltavel.app.utils.DateTools;
import com.taltavel.app.vc.detail.DoctorDetailActivity;
import com.taltavel.app.vc.detail.YxzPlayActivity;
import com.taltavel.checkutils.DownloadUtil;
import com.taltavel.checkutils.FileUtils;
import com.taltavel.checkutils.SimpleUtils;
import com.taltavel.fhr.base.BaseAct;
import com.taltavel.fhr.view.PlaydemoView;
import com.taltavel.model.BaseResponse;
import com.taltavel.model.LKWaveModel;
import com.taltavel.model.RecordDetailResponse;
import com.taltavel.model.RemoteRecord;
import com.taltavel.model.UploadModel;
import com.taltavel.net.MineApiProvider;
import com.taltavel.net.OssService;
import com.taltavel.util.DensityUtil;
import com.taltavel.util.Listener;
import com.taltavel.widget.InputCommonDialogFragment;
import com.taltavel.widget.InputDialogFragment;
import com.taltavel.widget.TipDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

/**
 * Handles only the play button through onClick; every other control gets its own lambda listener
 * in onCreate or initView.
 */
public class PlayActivity extends BaseAct implements View.OnClickListener {
	private PlaydemoView mPlaydemoView;
	/**
	 * Created in initPlay, shared with PlaydemoView through setMediaPlay, and stopped and released
	 * in onDestroy.
	 */
	private MediaPlayer player;
	private ImageView playBtn;
	private String recordId;
	/**
	 * Null means the recording has no server record yet; doAsk fills it from the upload response,
	 * and its value picks both the bottom button label and the branch taken in doUpload.
	 */
	private String serviceId;

	private TextView timingTv;
	/**
	 * 胎率
	 */
	private TextView rateTv;
	/**
	 * 宫缩
	 */
	private TextView tocoTv;
	private TextView totalTime;
	/**
	 * Total audio length as text, set in initPlay from playLength before initView shows it; the
	 * completion listener reuses it as the final clock text.
	 */
	private String toatTimeStr = "00:00";
	/**
	 * 胎动次数
	 */
	private TextView beatTimesTv;
	/**
	 * Counted in getDatas from samples whose beatBd is set; shown in beatTimesTv and passed on as
	 * beatFm.
	 */
	private int beatTimes;
	/**
	 * 手动次数
	 */
	private TextView manualTV;
	/**
	 * Counted in getDatas from samples whose beatZd is set, so it is final once initPlay returns
	 * and initView shows it.
	 */
	private int manualTimes = 0;
	/**
	 * 胎动合并字段
	 */
	private TextView manualCountTV;

	private String titleStr = null;

	private String deviceModel;
	/**
	 * Length in seconds as a string from the intent; it is parsed with Integer.parseInt or
	 * Long.valueOf in several places, so a non-numeric value throws there (only doAsk catches
	 * that).
	 */
	private String checkDuration;

	/**
	 * Directory of the local recording; fFhrPath and fAudioPath are file names resolved against it
	 * with new File(dir, name).
	 */
	private String fRecordPath = null;
	private String fFhrPath = null;
	private String fAudioPath = null;
	private TextView tv_date;
	private String createTime;
	/**
	 * One entry per 500 ms of audio, built by getDatas; setRate indexes it by position / 500.
	 */
	private Listener.TimeData[] datas;
	/**
	 * Audio length in milliseconds from MediaPlayer.getDuration; stays 0 when prepare fails, which
	 * makes datas empty.
	 */
	private int playLength = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_stop);
		ImmersionBar.with(this)
				.statusBarColor(R.color.play_bar)
				.init();
		setUpNavigationBar(findViewById(R.id.rlv_titleC));
		// initScoreInfo comes after initView because its response writes to manualCountTV, which
		// initView looks up.
		initData();
		initPlay();
		initView();
		initScoreInfo(false);
		// Returning false leaves the long press unconsumed.
		findViewById(R.id.tv_basetitle_cetener).setOnLongClickListener(v -> false);

		boolean isFromMonitor = "1".equals(getIntent().getStringExtra("isFromMonitor"));

		findViewById(R.id.icon_share_image).setOnClickListener(view -> {
			shareAction();
		});

		tv_date = findViewById(R.id.time_info_date);
		// createTime is a timestamp string converted for display by DateTools.stampToDate.
		tv_date.setText("监护时间:" + DateTools.stampToDate(createTime));

		findViewById(R.id.btn_image).setOnClickListener(view -> {
			jumpHorPlayView();
		});
		// Without a serviceId the landscape-view button is hidden and the bottom label reads as
		// submitting data; with one it reads as submitting for an AI score.
		if (serviceId == null) {
			findViewById(R.id.btn_image).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_bottom_show)).setText("提交数据");
		} else {
			findViewById(R.id.btn_image).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_bottom_show)).setText("提交AI评分");
		}
	}

	/**
	 * Filled by initScoreInfo's response and null until then, so jumpHorPlayView falls back to
	 * mother info and "0" when it is missing.
	 */
	private RemoteRecord mRemoteRecord;

	/**
	 * Publishes mRemoteRecord through Application and opens YxzPlayActivity with the same files
	 * and counters, pausing local playback first so two players do not sound at once.
	 */
	private void jumpHorPlayView() {
		Application.getInstance().mRemoteRecord = mRemoteRecord;
		if (player.isPlaying()) {
			pause();
			playBtn.setBackgroundResource(R.drawable.icon_play_start);
		}
		String fileRecordPath =
				fRecordPath;
		String fAudioFile = fAudioPath;
		String fFhrFile = fFhrPath;
		// Local int shadows the string field, so the extra is put as an int and the receiver must
		// read it as one.
		int checkDuration = Integer.parseInt(this.checkDuration);
		String userAge = LoginManager.getInstance().mMotherInfo != null ? LoginManager.getInstance().mMotherInfo.age : "未知";
		// Gestational text comes from the fetched record when present, otherwise from the mother
		// info, otherwise a placeholder.
		String birthDate = mRemoteRecord != null && mRemoteRecord.gestAgeText != null ? mRemoteRecord.gestAgeText : (LoginManager.getInstance().mMotherInfo != null ? LoginManager.getInstance().mMotherInfo.gravidaWeek : "未知");
		String  beginDate = createTime;
		String fMcount = "0";
		String mergeFm = mRemoteRecord != null ? String.valueOf(mRemoteRecord.mergeFm) : "0";
		String beatFm = String.valueOf(beatTimes);

		String manualFm = String.valueOf(manualTimes);
		Intent intent = new Intent(this, YxzPlayActivity.class);
		intent.putExtra("recordPath", fileRecordPath);
		intent.putExtra("fAudioFile", fAudioFile);
		intent.putExtra("fFhrFile", fFhrFile);
		intent.putExtra("checkDuration",
				checkDuration);
		intent.putExtra("userAage", userAge);
		intent.putExtra("birthDate", birthDate);
		intent.putExtra("beginDate", beginDate);
		intent.putExtra("fMcount", "" + fMcount);
		intent.putExtra("mergeFm", mergeFm);
		intent.putExtra("beatFm", beatFm);
		intent.putExtra("manualFm",
				manualFm);
		this.startActivity(intent);
	}

	/**
	 * Renders the whole chart into one tall bitmap and saves it to the gallery, toasting success
	 * or failure.
	 */
	private void shareAction() {
		mPlaydemoView.beginDate = createTime;
		// Drawing state is switched on only for the capture and switched back right after, so
		// on-screen drawing is unchanged.
		mPlaydemoView.switchDrawState(true);
		int pageHeight = DensityUtil.dip2px(54);
		// Integer division by 60 gives whole minutes; e.g. checkDuration "1200" gives 20 * 3 + 6 =
		// 66 pages, and "90" gives 1 * 3 + 6 = 9.
		int pages = (Integer.parseInt(checkDuration) / 60 * 3 + 6);
		int height = pages * pageHeight;

		Bitmap bitmap = SimpleUtils.shotScrollView(mPlaydemoView, height);
		mPlaydemoView.switchDrawState(false);
		// Millisecond timestamp keeps each saved image name distinct.
		String fileName = System.currentTimeMillis() + ".jpg";
		boolean saved = SimpleUtils.saveImageToGallery(this, bitmap, fileName);
		if (saved) {
			Toast.makeText(this, "已保存至系统相册", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Each extra may be null; nothing here checks them, so the later users receive the nulls as
	 * they are.
	 */
	private void initData() {
		fRecordPath = getIntent().getStringExtra("recordPath");
		fAudioPath = getIntent().getStringExtra("audioPath");
		fFhrPath = getIntent().getStringExtra("fhrPath");
		titleStr = getIntent().getStringExtra("titleStr");
		deviceModel = getIntent().getStringExtra("deviceModel");
		checkDuration = getIntent().getStringExtra("checkDuration");
		createTime = getIntent().getStringExtra("createTime");
		recordId = getIntent().getStringExtra("recordId");
		serviceId = getIntent().getStringExtra("serviceId");
	}

	/**
	 * Prepares the player synchronously on the UI thread, then always builds datas, the total-time
	 * text and the submit button in finally.
	 */
	private void initPlay() {
		player = new MediaPlayer();
		player.setOnCompletionListener(mpCompleListener);
		player.setOnSeekCompleteListener(mpSeekListener);
		try {
			File file = new File(fRecordPath, fAudioPath);
			// When the audio file is missing, no data source is set and prepare throws; the catch
			// swallows it.
			if (file.exists()) {

				player.setDataSource(file.toString());
			}
			player.prepare();
			playLength = player.getDuration();

		} catch (Exception e) {
			// The return still runs the finally block, so with a failed prepare datas is built
			// from playLength 0 and is an empty array.
			return;

		} finally {
			int duration = Integer.parseInt(checkDuration);
			datas = getDatas(playLength);
			// formatTime is given whole seconds; the milliseconds are dropped by integer division.
			toatTimeStr = Listener.formatTime(playLength / 1000);
			findViewById(R.id.doAsk).setVisibility(View.VISIBLE);

			findViewById(R.id.doAsk).setOnClickListener(view -> {
				// 1200 seconds is 20 minutes; shorter recordings get an extra warning tip. Both
				// dialogs call doUpload("") on confirm, and cancel does nothing.
				if (player.getDuration() / 1000 < 1200) {
					new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), view1 -> {
						doUpload("");
					}, view1 -> {

					}).setSureBtnText("提交").setCancelBtnText("取消").setTip("提示：本次监护时长不足20分钟，会影响AI评分解读结果，建议重新监护。").setContent("提交后，AI系统会对本次监护结果做AI评分，如需专家解读，请在AI评分结果页提交申请。").show(80);
				} else {
					new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), view1 -> {
						doUpload("");
					}, view1 -> {
					}).setSureBtnText("提交").setCancelBtnText("取消").setContent("提交后，AI系统会对本次监护结果做AI评分，如需专家解读，请在AI评分结果页提交申请。").show(80);
				}
			});
		}
	}

	/**
	 * Fetches the server record for an existing serviceId to fill mRemoteRecord and the merged
	 * movement count; the flag only decides whether a progress HUD is shown.
	 */
	private void initScoreInfo(boolean alertDialog) {
		if (alertDialog) {
			showProgressHUD(this, "");
		}
		if (serviceId == null) {
			return;
		}

		MineApiProvider.getInstance().fetchRecordInfo(Application.userToken(), serviceId,
				true, new Observer<RecordDetailResponse>() {
					@Override
					public void onCompleted() {
						dismissProgressHUD();
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(RecordDetailResponse recordResponse) {
						if (recordResponse.isSuccess()) {
							// Kept for jumpHorPlayView, then shown in the merged count view.
							mRemoteRecord = recordResponse.data;
							updateManualCountTV();
						}
					}
				});
	}

	/**
	 * Requires mRemoteRecord to be non-null; it is only called right after that field is assigned.
	 */
	private void updateManualCountTV() {
		manualCountTV.setText(Integer.toString(mRemoteRecord.mergeFm));
	}

	public void jumpInfo() {
		Intent intent = new Intent(this, YxzWebViewActivity.class);
		intent.putExtra("webUrl", "https://app-host.example/common/app/yixiaozu/static/heart_fetal.html");
		startActivity(intent);
	}

	private void initView() {
		timingTv = findViewById(R.id.time);
		totalTime = findViewById(R.id.time_right);
		// toatTimeStr is already set because initPlay runs before initView.
		totalTime.setText("/ " + toatTimeStr);
		timingTv.setText("00:00");
		mPlaydemoView = findViewById(R.id.playdemoView);
		playBtn = findViewById(R.id.play);
		beatTimesTv = findViewById(R.id.fm);
		// beatTimes already holds the count from getDatas at this point.
		beatTimesTv.setText(Integer.toString(beatTimes));

		manualTV = findViewById(R.id.tv_fm_manual);
		manualTV.setText("手动胎动次数:" + Integer.toString(manualTimes));

		rateTv = findViewById(R.id.fhr);
		tocoTv = findViewById(R.id.toco);

		manualCountTV = findViewById(R.id.tv_fm_merge);
		findViewById(R.id.btn_qtn).setOnClickListener(view -> {
			jumpInfo();
		});
		findViewById(R.id.iv_basetitle_leftimg).setOnClickListener(view -> {
			finish();
		});
		playBtn.setOnClickListener(this);
		// The chart reports a time in milliseconds when scrolled, and the readouts follow it
		// through setRate.
		mPlaydemoView.setNotifycrolledListener(currTime -> setRate(currTime));
		mPlaydemoView.setDatas(datas);
		mPlaydemoView.setMediaPlay(player);

		((TextView) findViewById(R.id.tv_basetitle_cetener)).setText(titleStr);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.play) {
			if (player.isPlaying()) {
				pause();
				playBtn.setBackgroundResource(R.drawable.icon_play_start);
			} else if (datas != null) {
				play();
				playBtn.setBackgroundResource(R.drawable.icon_play_stop);
			}
		}
	}

	/**
	 * Polls the player every 500 ms, matching the one-sample-per-500-ms spacing of datas, and
	 * re-posts itself until pause or completion removes it.
	 */
	Runnable playR = new Runnable() {
		@Override
		public void run() {
			int currTime = player.getCurrentPosition();
			setRate(currTime);
			handler.postDelayed(playR, 500);

		}
	};

	/**
	 * Serves only as the queue for playR on the thread that created it; no message types are
	 * handled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
				default:
					break;
			}
		}
	};

	private void play() {
		player.start();
		// The first tick comes 100 ms after start, and later ticks come every 500 ms.
		handler.postDelayed(playR, 100);
	}

	private void pause() {
		if (player.isPlaying()) {
			player.pause();
		}
		// Callbacks are removed even when the player was not playing, so no stray tick survives.
		handler.removeCallbacks(playR);
	}

	/**
	 * Refreshes the readouts once the player settles after a seek, since polling may be stopped
	 * while paused.
	 */
	private MediaPlayer.OnSeekCompleteListener mpSeekListener = new MediaPlayer.OnSeekCompleteListener() {

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			int time = player.getCurrentPosition();

			setRate(time);
		}
	};
	private MediaPlayer.OnCompletionListener mpCompleListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Resets the button and stops polling so the clock no longer advances past the end.
			playBtn.setBackgroundResource(R.drawable.icon_play_start);
			handler.removeCallbacks(playR);
			try {
				// Shows the last sample with the full-length text; with empty datas the index is
				// -1 and only the clock text is set.
				setRate(datas.length - 1, toatTimeStr);
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Converts a position in milliseconds to the clock text and sample index; e.g. 61,250 ms gives
	 * 61 seconds for formatTime and index 122.
	 */
	private void setRate(int time) {

		mPlaydemoView.setTime(time);
		String current = Listener.formatTime(time / 1000);
		setRate(time / 500, current);
	}

	private void setRate(int index, String current) {
		// The clock text is set before the range check, so it still updates for positions past the
		// last sample.
		timingTv.setText(current);
		if (index >= datas.length || index < 0)
			return;
		Listener.TimeData data = datas[index];

		// 心率仅在 50~210 范围内显示
		if (data.heartRate >= 50
				&& data.heartRate <= 210) {
			rateTv.setText(String.valueOf(data.heartRate));
		} else
			rateTv.setText(getString(R.string.data_none));
		// The toco value is shown as stored, with no range filter.
		tocoTv.setText(String.valueOf(data.tocoWave));

	}

	/**
	 * Builds count = time / 500 samples (e.g. 1,200,000 ms gives 2400) from the waveform JSON,
	 * counting beatTimes and manualTimes as it goes, and pads the rest with empty samples.
	 */
	private Listener.TimeData[] getDatas(long time) {

		// 每 500ms 一个数据点
		int count = (int) (time / 500L);
		Listener.TimeData[] datas1 = new Listener.TimeData[count];

		File fFhr = new File(fRecordPath, fFhrPath);
		LKWaveModel model = FileUtils.jsonFile2Object(fFhr.getAbsolutePath(),
				LKWaveModel.class);
		// 文件中每 20 个值对应一个数据点，不足的数据点补 0
		int i = 0, t = 0;
		// A block needs only 10 values to exist but the cursor advances by 20, so a short final
		// block of 10 to 19 values still becomes a sample, with the missing offsets read as 0
		// through getDataValue.
		while (t + 10 <= model.data.size() && i < count) {

			Listener.TimeData timeData = new Listener.TimeData();
			// The & 0xff keeps the low 8 bits, so each value lands in 0 to 255.
			timeData.heartRate = getDataValue(model, t) & 0xff;
			timeData.afmWave = getDataValue(model, t + 2) & 0xff;
			timeData.tocoWave = getDataValue(model, t + 3) & 0xff;

			// A nonzero value at offset 6, or failing that offset 16, marks beatZd and adds one to
			// manualTimes.
			if (getDataValue(model, t + 6) != 0) {
				timeData.beatZd = 1;
				manualTimes = manualTimes + 1;
			} else if (getDataValue(model, t + 16) != 0) {
				timeData.beatZd = 1;
				manualTimes = manualTimes + 1;
			} else {
				timeData.beatZd = 0;
			}
			// 将各状态值合并到 status1 的低 5 位
			if (getDataValue(model, t + 9) != 0) {
				// Bits 0-1 come from offset 4, and bits 2, 3 and 4 come from the lowest bit of
				// offsets 5, 6 and 9. For example, values 3, 1, 0 and 1 give 3 + 4 + 0 + 16 = 23.
				timeData.status1 = (byte) ((getDataValue(model, t + 4) & 3)
						+ ((((getDataValue(model, t + 5) << 2)) & 4)) +
						((((getDataValue(model, t + 6) << 3)) & 8)) +
						(((getDataValue(model, t + 9) << 4)) & 16));
			} else if (getDataValue(model, t + 19) != 0) {
				// Used only when offset 9 is zero and offset 19 is nonzero; offsets 15, 16 and 19
				// replace 5, 6 and 9, while bits 0-1 still come from offset 4.
				timeData.status1 = (byte) ((getDataValue(model, t + 4) & 3)
						+ ((((getDataValue(model, t + 15) << 2)) & 4)) +
						((((getDataValue(model, t + 16) << 3)) & 8)) +
						(((getDataValue(model, t + 19) << 4)) & 16));
			} else {
				timeData.status1 = (byte) ((getDataValue(model, t + 4) & 3)
						+ ((((getDataValue(model, t + 5) << 2)) & 4)) +
						((((getDataValue(model, t + 6) << 3)) & 8)) +
						(((getDataValue(model, t + 9) << 4)) & 16));
			}

			// A nonzero value at offset 5, or failing that offset 15, marks beatBd, and each
			// marked sample adds one to beatTimes.
			if (getDataValue(model, t + 5) != 0) {
				timeData.beatBd = 1;
			} else if (getDataValue(model, t + 15) != 0) {
				timeData.beatBd = 1;
			} else {
				timeData.beatBd = 0;
			}
			if (timeData.beatBd == 1) {
				beatTimes = beatTimes + 1;
			} else
				timeData.beatBd = 0;
			datas1[i] = timeData;
			t += 20;
			i++;

		}
		for (; i < count; i++) {
			// Pads to exactly count entries so indexing by position / 500 never hits a null
			// sample.
			datas1[i] = new Listener.TimeData(0, 0);
		}
		return datas1;
	}

	/**
	 * Reads past the end of the list return 0, which lets the loop read all 20 offsets of a
	 * partial final block.
	 */
	private static int getDataValue(LKWaveModel data, int position) {
		if (position < data.data.size()) {
			return data.data.get(position);
		}
		return 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			// pause removes playR first, so no tick calls getCurrentPosition on a released player.
			pause();
			try {
				// stop throws IllegalStateException from some player states, such as an unprepared
				// player; it is caught so release still runs.
				player.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			player.release();
		}

	}

	private void showAskDialog() {
		InputDialogFragment inputDialog = new InputDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", "咨询");
		bundle.putString("hint", "对专家说点什么吧");
		bundle.putString("pushText", "发送");
		bundle.putString("defaultContent", "");
		inputDialog.setArguments(bundle);
		inputDialog.setCallback(new InputCommonDialogFragment.Callback() {
			@Override
			public void onPost(String content) {
				doUpload(content);
				inputDialog.dismiss();
			}

			@Override
			public void hide() {

			}

			@Override
			public void show() {

			}
		});
		inputDialog.show(getSupportFragmentManager(), "inputDialog");
	}

	/**
	 * Set by doAsk while its upload request is in flight and cleared by that request's callbacks.
	 */
	private boolean isAsking = false;

	/**
	 * With a serviceId, the record already exists and only scoring is requested; otherwise the
	 * files are uploaded first and content becomes the enquiry text.
	 */
	private void doUpload(final String content) {
		if (serviceId != null) {
			doAskApply();
			return;
		}
		showProgressHUD(this, "");
		// Uploads start only from onSuccess, once the OSS token is ready.
		OssService.getInstance().initOSSToken(new OssService.OSSCallback() {
			@Override
			public void onSuccess() {
				uploadFile(content);
			}

			@Override
			public void onFail(String msg) {
				dismissProgressHUD();
				Toast.makeText(PlayActivity.this, "OSS初始化失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Uploads the waveform file and then the audio file under per-user keys stamped with the
	 * current time, and calls doAsk only after both succeed; either failure just dismisses the
	 * HUD.
	 */
	private void uploadFile(String content) {
		String audioFilePath = "prod/taltavel/audio/" + Application.mUserId + "/" +
				System.currentTimeMillis() + ".mp3";
		String fhrFilePath = "prod/taltavel/fhr/" + Application.mUserId + "/" + System.currentTimeMillis() + ".json";

		// The local source is FileUtils.Record_Path plus the file name, not fRecordPath.
		OssService.getInstance().uploadFile(fhrFilePath, FileUtils.Record_Path + fFhrPath, new OssService.OSSCallback() {
			@Override
			public void onSuccess() {
				OssService.getInstance().uploadFile(audioFilePath, FileUtils.Record_Path + fAudioPath, new OssService.OSSCallback() {
					@Override
					public void onSuccess() {
						try {
							// doAsk's JSONException is swallowed here, and the HUD stays up in
							// that case.
							doAsk(content, audioFilePath, fhrFilePath);
						} catch (Exception e) {
						}


					}

					@Override
					public void onFail(String msg) {
						PlayActivity.this.dismissProgressHUD();
					}
				});
			}

			@Override
			public void onFail(String msg) {
				PlayActivity.this.dismissProgressHUD();
			}
		});
	}

	private void doAsk(String content, String audio, String fhr) throws JSONException {

		// Guards against sending the same record twice while an upload request is in flight. The
		// flag is cleared in onCompleted or onError.
		if (isAsking) {
			return;
		}
		isAsking = true;
		JSONObject params = new JSONObject();
		params.put("enquire", content);
		try {
			// beginDate is createTime minus the duration in milliseconds; e.g. createTime
			// "5000000" and checkDuration "1200" give 3,800,000. If either fails to parse, the raw
			// createTime string is sent instead.
			params.put("beginDate", Long.valueOf(createTime) - (Long.valueOf(checkDuration) * 1000));
		} catch (Exception e) {
			params.put("beginDate", createTime);
		}
		params.put("timeLong", checkDuration);
		// The object keys get a leading slash before they are sent.
		params.put("fhrpath", "/" + fhr);
		params.put("audioPath", "/" + audio);
		params.put("phoneModel", Build.MODEL);
		params.put("deviceModel", deviceModel);
		params.put("hasAsk", "2");
		params.put("hasAiScore", "1");

		MineApiProvider.getInstance().uploadFhrFile(Application.userToken(),
				params, new Observer<UploadModel>() {
					@Override
					public void onCompleted() {

						dismissProgressHUD();
						isAsking = false;
					}

					@Override
					public void onError(Throwable e) {
						dismissProgressHUD();
						isAsking = false;
					}

					@Override
					public void onNext(UploadModel model) {

						if (model.isSuccess()) {
							// The returned id becomes serviceId, which queryRecord and doSkip then
							// use.
							serviceId = model.data.id;
							jumpAIInfo();
						} else {
							Toast.makeText(PlayActivity.this, model.msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void jumpAIInfo() {
		queryRecord();
	}

	private void tempUpload() {
		showProgressHUD(this, "");
		String audioFilePath = "prod/taltavel/audio/" + Application.mUserId + "/" +
				System.currentTimeMillis() + ".mp3";
		String fhrFilePath = "prod/taltavel/fhr/" + Application.mUserId + "/" + System.currentTimeMillis() + ".json";

		OssService.getInstance().uploadFile(fhrFilePath, FileUtils.Record_Path + fFhrPath, new OssService.OSSCallback() {
			@Override
			public void onSuccess() {
				OssService.getInstance().uploadFile(audioFilePath, FileUtils.Record_Path + fAudioPath, new OssService.OSSCallback() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onFail(String msg) {
						PlayActivity.this.dismissProgressHUD();
					}
				});
			}

			@Override
			public void onFail(String msg) {
				PlayActivity.this.dismissProgressHUD();
			}
		});
	}

	/**
	 * Requests scoring for the existing serviceId; success and failure responses both go on to
	 * fetch the record and open the detail screen.
	 */
	private void doAskApply() {
		showProgressHUD(this, "AI解读中");
		MineApiProvider.getInstance().doAskMore(Application.userToken(), serviceId, "", "2", "1",
				new Observer<BaseResponse>() {
					@Override
					public void onCompleted() {
						dismissProgressHUD();
					}

					@Override
					public void onError(Throwable e) {
						dismissProgressHUD();
						Toast.makeText(PlayActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onNext(BaseResponse model) {

						if (model.isSuccess()) {
							isAsking = true;
							jumpAIInfo();
						} else {
							jumpAIInfo();
						}
					}
				});
	}

	private void queryRecord() {
		// On success, the fetched record's files are fetched or reused before the detail screen
		// opens; a failure response only toasts its message.
		MineApiProvider.getInstance().fetchRecordInfo(Application.userToken(), serviceId, false, new Observer<RecordDetailResponse>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onNext(RecordDetailResponse model) {
				if (model.isSuccess()) {
					RemoteRecord record = model.data;
					downloadFileAndSkip(record);
				} else Toast.makeText(PlayActivity.this, model.msg, Toast.LENGTH_SHORT).show();

			}
		});
	}

	private void downloadFileAndSkip(RemoteRecord remoteRecord) {

		// Only audioPath is checked for an http prefix, but both paths are then rewritten. One
		// leading slash is dropped before the host prefix is added, so the URL gets no double
		// slash.
		if (!remoteRecord.audioPath.startsWith("http")) {
			if (remoteRecord.audioPath.startsWith("/")) {
				remoteRecord.audioPath = "https://app-host.example/" + remoteRecord.audioPath.substring(1);
			} else {
				remoteRecord.audioPath = "https://app-host.example/" + remoteRecord.audioPath;
			}

			if (remoteRecord.fhrPath.startsWith("/")) {
				remoteRecord.fhrPath = "https://app-host.example/" + remoteRecord.fhrPath.substring(1);
			} else {
				remoteRecord.fhrPath = "https://app-host.example/" + remoteRecord.fhrPath;
			}

		}


		// Any query string is cut off before the file name is taken, so the local name does not
		// include it.
		String audioName = FileUtils.getFileNameFromPath(remoteRecord.audioPath.split("\\?")[0]);
		String wavName = FileUtils.getFileNameFromPath(remoteRecord.fhrPath.split("\\?")[0]);
		File tFile = new File(FileUtils.Download_Path);


		File localFile = new File(FileUtils.Download_Path, wavName);
		File localAudioFile = new File(FileUtils.Download_Path, audioName);
		// If both files are already in Download_Path, the downloads are skipped.
		if(FileUtils.isLocalFile(localFile) && FileUtils.isLocalFile(localAudioFile)){
			this.dismissProgressHUD();
			doSkip(remoteRecord, wavName, audioName);
			return;
		}
		// The waveform is downloaded first and the audio only after it succeeds; doSkip runs when
		// both are done, and either failure just dismisses the HUD.
		DownloadUtil.get().download(remoteRecord.fhrPath, FileUtils.Download_Path, wavName, new DownloadUtil.OnDownloadListener() {
			@Override
			public void onDownloadSuccess(File file) {
				DownloadUtil.get().download(remoteRecord.audioPath, FileUtils.Download_Path, audioName, new DownloadUtil.OnDownloadListener() {
					@Override
					public void onDownloadSuccess(File file) {
						doSkip(remoteRecord, wavName, audioName);
					}

					@Override
					public void onDownloading(int progress) {

					}

					@Override
					public void onDownloadFailed(Exception e) {
						PlayActivity.this.dismissProgressHUD();
					}
				});
			}

			@Override
			public void onDownloading(int progress) {
				Log.d("DownloadUtil", progress + "");
			}

			@Override
			public void onDownloadFailed(Exception e) {
				PlayActivity.this.dismissProgressHUD();
			}
		});

	}

	private void doSkip(RemoteRecord remoteRecord, String wavName, String audioName) {
		this.dismissProgressHUD();

		Intent intent = new Intent(PlayActivity.this,
				DoctorDetailActivity.class);
		// Download_Path is passed as recordPath, so the receiver resolves the two file names
		// against it the way initPlay does here.
		intent.putExtra("recordPath", FileUtils.Download_Path);
		intent.putExtra("audioPath", audioName);
		intent.putExtra("fhrPath", wavName);
		intent.putExtra("id", serviceId);
		intent.putExtra("tmLong", checkDuration);
		intent.putExtra("applyStatus", "1");
		startActivity(intent);
		// finish removes this screen, so going back does not return to the submit button.
		finish();
	}

}
