/*
 * Shows a report screen built from the record held in Application.getInstance().mRemoteRecord:
 * user details, a grid of checkmarks from the record's auto-score items, and a wide scrolling
 * chart built from the paths passed in the intent. onCreate builds the views at once if a record
 * is already held. Otherwise it fetches the record by the intent's "id" first, and initView runs
 * once the response arrives. After the views are built, a delayed step takes a screenshot of the
 * scroll view, writes it to the disk cache, uploads it through OssService and sends the remote key
 * to updateReport. That step is skipped when the intent's "hasReport" is "1". The save button
 * takes a wider screenshot and either passes it to ShareUtils or stores it in the gallery.
 */
package com.taltavel.app.vc.report;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.yixiaozu.R;
import com.elnovo.yixiaozu.ShareUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.app.model.LoginManager;
import com.taltavel.app.view.YReportDetailView;
import com.taltavel.app.widet.Dialog.YxzTipReportDialog;
import com.taltavel.checkutils.AppUtils;
import com.taltavel.checkutils.DateTimeUtil;
import com.taltavel.checkutils.FileUtils;
import com.taltavel.checkutils.SimpleUtils;
import com.taltavel.checkutils.UserInfoManager;
import com.taltavel.fhr.base.BaseAct;
import com.taltavel.fhr.view.PlaydemoView;
import com.taltavel.fhr.view.ReportView;
import com.taltavel.model.BaseResponse;
import com.taltavel.model.RecordDetailResponse;
import com.taltavel.model.RecordFScoreItem;
import com.taltavel.model.RemoteRecord;
import com.taltavel.model.UserInfo;
import com.taltavel.net.MineApiProvider;
import com.taltavel.net.OssService;
import com.taltavel.util.DensityUtil;
import com.taltavel.util.Listener;

import java.io.File;
import java.util.ArrayList;

import rx.Observer;

public class YxzReportActivity extends BaseAct {

  private LinearLayout mOtherPageCon;
  private ReportView mPlaydemoView;
  private RemoteRecord mRemoteRecord;
  /**
   * Read once when the activity is built. It divides the per-minute width in initPlayView, so a
   * larger value gives a narrower chart.
   */
  private int speedPager = UserInfoManager.getSpeedPagerValue(Application.mContext);
  /**
   * One minute's width in pixels, converted from 54 dp; the chart width and the saved-image width
   * are both multiples of it.
   */
  public int oneWidth = DensityUtil.dip2px(54);
  public String frhId;
  public int oneScreenWidth = 0;
  /**
   * Whole minutes of the recording, set in initView by integer division of the "length" extra in
   * milliseconds; 150000 ms gives 2.
   */
  public int totalMin = 0;
  private PlaydemoView playdemoView;
  private Listener.TimeData[] datas;
  /**
   * Screen height, set in initPlayView; both screenshot paths use it as the capture height.
   */
  public int totalHeight = 0;
  public int totalWidth = 0;
  private YxzTipReportDialog tip;

  /**
   * requestWindowFeature has to run before setContentView, because Android rejects window features
   * once content has been added.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_yxz_report);
    ImmersionBar.with(this).statusBarColor(R.color.transfer).init();
    if (Application.getInstance().mRemoteRecord != null) {
      initView();
    } else {
      initData();
    }
  }

  private void initView() {
    findViewById(R.id.rlv_closer).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        finish();
      }
    });
    // Screen width less 40 dp.
    oneScreenWidth = AppUtils.getWidth(this) - AppUtils.dip2px(this, 40);
    totalMin = getIntent().getIntExtra("length", 0)/60000;
    initPlayView(getIntent().getIntExtra("length",0),
        getIntent().getStringExtra("recordPath"),
        getIntent().getStringExtra("fhrPath"));
    // initPlayView must run before the later steps, because it sets totalHeight, and saveImg and
    // checkUpdataReport both use it.
    findViewById(R.id.rlv_save).setOnClickListener(v -> {
      saveImg();
    });
    initDetailInfo();
    initColumnData();
    initShowInfo();
    // Runs 1.5 s after initView returns, so the screenshot is taken from views already filled by
    // the steps above.
    new Handler().postDelayed(() -> {
      checkUpdataReport();
    }, 1500);
    // The flag is stored before the dialog is shown, so the tip appears only the first time this
    // screen opens. Its click listener does nothing.
    if (!UserInfoManager.getReportTip(this)) {
      UserInfoManager.setReportTip(this,true);
      tip = new YxzTipReportDialog(this,new View.OnClickListener(){
        @Override public void onClick(View v) {

        }
      });
      tip.show();
    }
  }


  /**
   * Refreshes the global user info each time the screen comes back to the front.
   */
  @Override protected void onResume() {
    super.onResume();
    Application.initUserInfo();
  }

  /**
   * Reached only when no shared record is held; the record id comes from the intent.
   */
  private void initData() {
    frhId = getIntent().getStringExtra("id");
    initScoreInfo(true);
  }

  /**
   * Without an id it skips the fetch and builds the views at once. needLoading only decides
   * whether a progress HUD is shown during the request.
   */
  private void initScoreInfo(final boolean needLoading) {
    if (frhId == null) {
      initView();
      return;
    }
    if (needLoading) {
      showProgressHUD(this, "");
    }
    MineApiProvider.getInstance()
        .fetchRecordInfo(Application.userToken(), frhId, true, new Observer<RecordDetailResponse>() {
          @Override public void onCompleted() {
            dismissProgressHUD();
          }

          // A failed request closes the screen instead of showing a partial report.
          @Override public void onError(Throwable e) {
            dismissProgressHUD();
            finish();
          }

          // initView runs even when the response is not a success, if the shared record keeps an
          // earlier value. With no record held, the screen closes.
          @Override public void onNext(RecordDetailResponse response) {
            dismissProgressHUD();
            if (response.isSuccess()) {
              mRemoteRecord = response.data;
              Application.getInstance().mRemoteRecord = mRemoteRecord;
            }
            if (Application.getInstance().mRemoteRecord == null) {
              finish();
              return;
            }
            initView();
          }
        });
  }

  public YReportDetailView reportDetailView;

  /**
   * Fills the detail view from the shared record, plus the start-time and duration strings passed
   * in the intent.
   */
  private void initShowInfo() {
    reportDetailView = findViewById(R.id.report_v_detail_view);
    reportDetailView.updateDatas(Application.getInstance().mRemoteRecord);
    reportDetailView.initDetailInfo(getIntent().getStringExtra("beginL"),getIntent().getStringExtra("timeL"),
        Application.getInstance().mRemoteRecord.gestAgeText);
  }


  /**
   * Loads the chart data from the two paths, then sizes the view to the recording plus three spare
   * minutes, with four extra minute widths of padding. The first term uses integer math: if
   * oneWidth is 162, totalMin is 2 and speedPager is 2, then 5*162/2 = 405, and adding 648 gives
   * 1053 before dip2px converts it.
   */
  private void initPlayView(int length, String recordPath, String fhrPath) {
    datas = DateTimeUtil.getDatas(length, recordPath, fhrPath);
    playdemoView = findViewById(R.id.playdemoView);
    playdemoView.isSetVerticalLine(false);
    playdemoView.setNotifycrolledListener(new PlaydemoView.Notifycrolled() {
      @Override public void initHScaleText(float text) {
      }
    });
    playdemoView.setDatas(datas);
    playdemoView.setDrawMinute(totalMin + 3);
    totalHeight = AppUtils.getHeight(this);
    float demoWidth = (totalMin + 3) * oneWidth / speedPager + oneWidth * 4;
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playdemoView.getLayoutParams();
    params.width = AppUtils.dip2px(this, demoWidth);
    playdemoView.setLayoutParams(params);
  }

  /**
   * The capture width covers four extra minute widths, the full screen and 20 dp, so the whole
   * horizontal chart fits in the bitmap.
   */
  private void saveImg() {
    totalWidth = (int)(AppUtils.dip2px(this, oneWidth*(4 + totalMin) )+AppUtils.getWidth(this) + AppUtils.dip2px(this,20));
    Bitmap bitmap = SimpleUtils.shotScrollView(findViewById(R.id.srlView_report), totalWidth, totalHeight);
    // Both checks must pass before the bitmap goes to ShareUtils.sendImageToWeiXinOs11. In every
    // other case it is saved to the gallery under a millisecond-timestamp file name, with a toast
    // for success or failure.
    if (ShareUtils.checkAndroidNotBelowN() && !ShareUtils.checkToastWeixinApp(this, false)) {
      ShareUtils.sendImageToWeiXinOs11(this, bitmap, 0);
    } else {
      boolean result = SimpleUtils.saveImageToGallery(this, bitmap, System.currentTimeMillis() + ".jpg");
      if (result) {
        Toast.makeText(this, "已保存至系统相册", Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
      }
    }
  }


  //设置基本信息
  private void initDetailInfo() {
    // With no logged-in user it returns before setting any text.
    UserInfo userInfo = Application.getInstance().mLoginUser;
    if (userInfo == null) {
      return;
    }
    ((TextView)findViewById(R.id.tv_account)).setText(userInfo.mobile);
    ((TextView)findViewById(R.id.tv_name)).setText("姓名："+Application.getInstance().mMotherInfo.realName);
    if (TextUtils.isEmpty(Application.getInstance().mMotherInfo.age)){
      ((TextView)findViewById(R.id.tv_age)).setText("年龄："+"未设置");
    }else {
      ((TextView)findViewById(R.id.tv_age)).setText("年龄："+ Application.getInstance().mMotherInfo.age+"岁");
    }
    ((TextView)findViewById(R.id.tv_ges)).setText("孕期："+ Application.getInstance().mRemoteRecord.gestAgeText);
    ((TextView)findViewById(R.id.tv_chanci)).setText("产次："+Application.getInstance().mMotherInfo.pregnantCount);
    ((TextView)findViewById(R.id.check_date)).setText("监护开始时间："+getIntent().getStringExtra("beginL"));
    ((TextView)findViewById(R.id.check_time)).setText("时长："+getIntent().getStringExtra("timeL"));

    // Only the first score entry's remark is shown, and only when the list is non-empty.
    if (Application.getInstance().mRemoteRecord.recordScore != null
        && !Application.getInstance().mRemoteRecord.recordScore.isEmpty()) {
      ((TextView)findViewById(R.id.tv_doctor_info)).setText(Application.getInstance().mRemoteRecord.recordScore.get(0).remark);
    }
  }

  //初始化打钩数据
  private void initColumnData() {
    // Returns quietly, leaving the layout's default icons, when the record or any level of
    // autoScore.param.items is missing.
    if (Application.getInstance() == null||Application.getInstance().mRemoteRecord==null) {
      return;
    }
    RemoteRecord record = Application.getInstance().mRemoteRecord;
    if (record.autoScore == null
        || record.autoScore.param == null
        || record.autoScore.param.items == null) {
      return;
    }
    ArrayList<RecordFScoreItem> recordFScoreItems = record.autoScore.param.items;
    int type = record.autoScore.param.classifyResult;
    // The grid needs three groups; any items past the third are ignored.
    if (recordFScoreItems.size() <3) {
      return;
    }
    //第一组
    ArrayList<Integer> column1 = new ArrayList<>();
    // Each group is padded with 0 to a fixed length (5, 6 and 11), so the get calls below never go
    // out of range. Extra entries are dropped: a column [1,0] becomes [1,0,0,0,0].
    for (int i = 0; i< 5; i++) {
      if (recordFScoreItems.get(0).column.size()> i) {
        column1.add(recordFScoreItems.get(0).column.get(i));
      }else {
        column1.add(0);
      }
    }
    //第二组
    ArrayList<Integer> column2 = new ArrayList<>();
    for (int i = 0; i< 6; i++) {
      if (recordFScoreItems.get(1).column.size()> i) {
        column2.add(recordFScoreItems.get(1).column.get(i));
      }else {
        column2.add(0);
      }
    }
    //第三组
    ArrayList<Integer> column3 = new ArrayList<>();
    for (int i = 0; i< 11; i++) {
      if (recordFScoreItems.get(2).column.size()> i) {
        column3.add(recordFScoreItems.get(2).column.get(i));
      }else {
        column3.add(0);
      }
    }

    // A value of exactly 1 shows report_icon_checked; any other value shows report_icon_check.
    // classifyResult works the same way: 1, 2 or 3 checks one of the three type icons, and any
    // other value leaves all three unchecked.
    int cancel = R.drawable.report_icon_check;
    int check = R.drawable.report_icon_checked;
    ( (ImageView) findViewById(R.id.column11)).setBackgroundResource(column1.get(0) == 1 ? check:cancel);
    ( (ImageView) findViewById(R.id.column12)).setBackgroundResource(column1.get(1) == 1 ? check:cancel);
    ( (ImageView) findViewById(R.id.column13)).setBackgroundResource(column1.get(2) == 1 ? check:cancel);
    ( (ImageView) findViewById(R.id.column14)).setBackgroundResource(column1.get(3) == 1 ? check:cancel);
    ( (ImageView) findViewById(R.id.column15)).setBackgroundResource(column1.get(4) == 1 ? check:cancel);


    ( (ImageView) findViewById(R.id.column21)).setBackgroundResource(column2.get(0) == 1 ? check:cancel);
    ( (ImageView) findViewById(R.id.column22)).setBackgroundResource(column2.get(1) == 1 ? check:cancel);
    ( (ImageView) findViewById(R.id.column23)).setBackgroundResource(column2.get(2) == 1 ? check:cancel);
    ( (ImageView) findViewById(R.id.column24)).setBackgroundResource(column2.get(3) == 1 ? check:cancel);
    ( (ImageView) findViewById(R.id.column25)).setBackgroundResource(column2.get(4) == 1 ? check:cancel);
    ( (ImageView) findViewById(R.id.column26)).setBackgroundResource(column2.get(5) == 1 ? check:cancel);


    ( (ImageView) findViewById(R.id.column31)).setBackgroundResource(column3.get(0) == 1 ? check:cancel);
    ( (ImageView) findViewById(R.id.column32)).setBackgroundResource(column3.get(1) == 1 ? check:cancel);
    ( (ImageView) findViewById(R.id.column33)).setBackgroundResource(column3.get(2) == 1 ? check:cancel);
    ( (ImageView) findViewById(R.id.column34)).setBackgroundResource(column3.get(3) == 1 ? check:cancel);
    ( (ImageView) findViewById(R.id.column35)).setBackgroundResource(column3.get(4) == 1 ? check:cancel);
    ( (ImageView) findViewById(R.id.column36)).setBackgroundResource(column3.get(5) == 1 ? check:cancel);
    ( (ImageView) findViewById(R.id.column37)).setBackgroundResource(column3.get(6) == 1 ? check:cancel);
    ( (ImageView) findViewById(R.id.column38)).setBackgroundResource(column3.get(7) == 1 ? check:cancel);
    ( (ImageView) findViewById(R.id.column39)).setBackgroundResource(column3.get(8) == 1 ? check:cancel);
    ( (ImageView) findViewById(R.id.column310)).setBackgroundResource(column3.get(9) == 1 ? check:cancel);
    ( (ImageView) findViewById(R.id.column311)).setBackgroundResource(column3.get(10) == 1 ? check:cancel);

    ((ImageView)findViewById(R.id.type1)).setBackgroundResource(type == 1 ? check : cancel);
    ((ImageView)findViewById(R.id.type2)).setBackgroundResource(type == 2 ? check : cancel);
    ((ImageView)findViewById(R.id.type3)).setBackgroundResource(type == 3 ? check : cancel);

  }

  private void checkUpdataReport() {
    // Any other value, including a missing extra, goes on to capture and upload.
    if ("1".equals(getIntent().getStringExtra("hasReport"))) {//不需要更新，数据已经有啦
      return;
    }
    // This capture is only the screen width plus 20 dp wide, narrower than the one saveImg makes.
    Bitmap bitmap = SimpleUtils.shotScrollView(findViewById(R.id.srlView_report),AppUtils.getWidth(this)+ AppUtils.dip2px(this,20),  totalHeight);
    //保存文件
    String imageDir = FileUtils.getDiskCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + File.separator;
    UserInfo loginUser = Application.getInstance().mLoginUser;
    // With no logged-in user or id, the user part of the names is empty.
    String userid = loginUser != null && loginUser.id != null ? loginUser.id : "";
    // currentTimeMillis is read separately for the local folder, the file name and the remote
    // folder, so the three timestamps can differ. The variables keep each name the same everywhere
    // it is used.
    String imageName = userid+ System.currentTimeMillis()+".jpg";
    String remosteImagsDir = "fhr/report/"+userid+"/"+System.currentTimeMillis();
        // If the bitmap cannot be written, nothing is uploaded and nothing is reported.
        if (SimpleUtils.bitmapToFile(this, bitmap, imageDir, imageName)) {
          // The OSS token must be set up before uploadFile. The upload uses the remote key
          // folder/name and the local path imageDir+imageName; imageDir already ends with a
          // separator.
          OssService.getInstance().initOSSToken(new OssService.OSSCallback() {
            @Override
            public void onSuccess() {
              OssService.getInstance().uploadFile(remosteImagsDir+"/"+imageName, imageDir+imageName, new OssService.OSSCallback() {
                @Override public void onSuccess() {
                  updateReport(remosteImagsDir+"/"+imageName);
                }

                // A failed upload only dismisses the HUD; updateReport is not called.
                @Override public void onFail(String msg) {
                  dismissProgressHUD();
                }
              });

            }

            @Override
            public void onFail(String msg) {
              // Token setup failure dismisses the HUD and shows a toast.
              dismissProgressHUD();
              Toast.makeText(YxzReportActivity.this,
                  "OSS初始化失败", Toast.LENGTH_SHORT).show();

            }
          });
        }
  }

  /**
   * Links the uploaded image key to the shared record's id on the server. Only onCompleted acts,
   * by dismissing the HUD; onError and onNext do nothing, so the user is never told the result.
   */
  private void updateReport(String url ) {
    MineApiProvider.getInstance().updateReport(Application.userToken(),  Application.getInstance().mRemoteRecord.id, url, new Observer<BaseResponse>() {

      @Override
      public void onCompleted() {
        dismissProgressHUD();
      }

      @Override
      public void onError(Throwable e) {
      }

      @Override
      public void onNext(BaseResponse baseResponse) {
      }
    });



  }


}
