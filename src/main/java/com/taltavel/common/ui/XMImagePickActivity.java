/*
 * Lets the user pick images from the device gallery, or take a new photo, and returns the chosen
 * photos to the calling screen as a parcelable list. Startup reads the launch extras, builds a
 * four-column grid backed by the photo adapter, checks storage permission, and then loads every
 * image from MediaStore on a background thread. Taps on the grid come back through the adapter's
 * click callbacks and change a shared selection list. That list drives the counter and the confirm
 * button, is sent to and accepted back from the preview screen, and is returned when the picker
 * finishes. Camera shots are written to an app-private file through a FileProvider URI, and that
 * path survives recreation through the saved state.
 */
package com.taltavel.common.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.yixiaozu.R;
import com.taltavel.common.adapter.XMPhotoAdapter;
import com.taltavel.common.model.Photo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the adapter's click listener in initViews, so every tap, long press and preview
 * request on a grid cell arrives in the callbacks below.
 */
public class XMImagePickActivity extends AppCompatActivity implements XMPhotoAdapter.OnPhotoClickListener {
    private static final String TAG = "XMImagePickActivity";
    /**
     * Used only for the storage permission request made at startup; its result decides whether the
     * gallery loads or the picker closes.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Shared by the runtime camera permission request and the camera activity launch; the two
     * arrive through different callbacks, so the same value does not collide.
     */
    private static final int CAMERA_REQUEST_CODE = 1002;

    // Extra 参数 key
    public static final String EXTRA_MAX_COUNT = "max_count";
    public static final String EXTRA_SINGLE_MODE = "single_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    /**
     * Key of the result list on every successful finish, whether from the confirm button, a
     * single-mode tap or a single-mode camera shot.
     */
    public static final String EXTRA_SELECTED_PHOTOS = "selected_photos";
    /**
     * Parsed with Color.parseColor, so it must be a form that method accepts, such as a six-digit
     * hex string with a leading hash.
     */
    public static final String EXTRA_THEME_COLOR = "theme_color";

    /**
     * Used below API 33, where gallery reads are covered by READ_EXTERNAL_STORAGE.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Used on API 33 and above, where image reads need the media-specific permission.
     */
    private static final String[] PERMISSIONS_33 = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.CAMERA
    };

    // View 控件
    private RecyclerView rvPhotos;
    private TextView tvTitle;
    private TextView tvConfirm;
    private ImageView btnBack;
    private TextView tvCount;
    private View layoutBottom;

    // 数据和适配器
    private XMPhotoAdapter photoAdapter;
    /**
     * Replaced as a whole list when loading finishes; camera shots taken in multi-select mode are
     * inserted at the front.
     */
    private List<Photo> allPhotos = new ArrayList<>();
    /**
     * Kept in the order the user picked, and handed to the adapter after each change so the cells
     * show their checked state.
     */
    private List<Photo> selectedPhotos = new ArrayList<>();
    /**
     * The default of 9 applies when no extra is passed; single mode overrides it to 1 in
     * parseIntentParams.
     */
    private int maxCount = 9;
    private boolean singleMode = false;
    private boolean showCamera = true;
    private String themeColor = "#09CFB6";

    // 相机相关
    private String currentPhotoPath;
    /**
     * Content URI handed to the camera app as its output target; it is kept alongside the file
     * path so the result handler can build a Photo.
     */
    private Uri photoUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1001 is the request code passed by onPhotoPreview; the camera uses CAMERA_REQUEST_CODE.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            // 相机拍照成功
            handleCameraResult();
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            // 从预览页面返回，更新选中状态
            if (data != null) {
                // This literal has the same value as EXTRA_SELECTED_PHOTOS, so it reads the list
                // the preview screen returns under that key.
                ArrayList<Photo> previewSelectedPhotos = data.getParcelableArrayListExtra("selected_photos");
                if (previewSelectedPhotos != null) {
                    // The preview's list replaces the current selection completely, so picks
                    // undone in the preview are dropped here too.
                    selectedPhotos.clear();
                    selectedPhotos.addAll(previewSelectedPhotos);
                    photoAdapter.setSelectedPhotos(selectedPhotos);
                    updateUI();
                }
            }
        }
    }

    /**
     * 处理相机拍照结果
     */
    private void handleCameraResult() {
        // Both fields are set only by openCamera just before the camera starts. They are saved in
        // onSaveInstanceState and restored in onCreate, so they survive a recreation while the
        // camera is open.
        if (currentPhotoPath != null && photoUri != null) {
            // 创建一个 Photo 对象
            File photoFile = new File(currentPhotoPath);
            // The current time in milliseconds serves as the id, because the new file was never
            // queried from MediaStore and has no row id.
            Photo newPhoto = new Photo(
                    System.currentTimeMillis(),
                    photoFile.getName(),
                    currentPhotoPath,
                    photoUri
            );

            // In single mode a shot ends the picker at once, the same way a single-mode grid tap
            // does.
            if (singleMode) {
                // 单选模式：直接返回这张照片
                selectedPhotos.clear();
                selectedPhotos.add(newPhoto);
                Intent resultIntent = new Intent();
                resultIntent.putParcelableArrayListExtra(EXTRA_SELECTED_PHOTOS,
                        new ArrayList<>(selectedPhotos));
                setResult(RESULT_OK, resultIntent);
                finish();
            } else {
                // 多选模式：添加到列表和选中列表
                if (selectedPhotos.size() >= maxCount) {
                    Toast.makeText(this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                }

                selectedPhotos.add(newPhoto);
                // Putting the shot first matches the newest-first order of the MediaStore query.
                allPhotos.add(0, newPhoto); // 添加到列表开头

                // 更新适配器
                photoAdapter.setData(allPhotos);
                photoAdapter.setSelectedPhotos(selectedPhotos);
                updateUI();

                Toast.makeText(this, "拍照成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xm_image_pick);

        // Restores the camera file path and URI so that a result arriving after recreation still
        // finds them.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("current_photo_path");
            photoUri = savedInstanceState.getParcelable("photo_uri");
        }

        // 解析传入参数
        parseIntentParams();

        // 初始化视图
        initViews();

        // 设置监听器
        setupListeners();

        // 检查权限并加载图片
        if (checkPermissions()) {
            // The storage permission is already held, so loading starts right away without a
            // prompt.
            loadPhotos();
        } else {
            // The gallery loads later, from onRequestPermissionsResult, once the user grants
            // access.
            requestPermissions();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved even when null, so a restore without a pending shot reads back null and the result
        // handler does nothing.
        outState.putString("current_photo_path", currentPhotoPath);
        outState.putParcelable("photo_uri", photoUri);
    }

    /**
     * 解析 Intent 参数
     */
    private void parseIntentParams() {
        Intent intent = getIntent();
        // Callers that leave out the extra, such as startForSingleSelect, get 9 here before single
        // mode forces it lower.
        maxCount = intent.getIntExtra(EXTRA_MAX_COUNT, 9);
        singleMode = intent.getBooleanExtra(EXTRA_SINGLE_MODE, false);
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);

        // 解析主题色（默认 #09CFB6）
        String color = intent.getStringExtra(EXTRA_THEME_COLOR);
        // A null or empty string falls back to the default; a malformed string passes here and is
        // caught later in applyThemeColor.
        themeColor = (color != null && !color.isEmpty()) ? color : "#09CFB6";

        // 单选模式强制 maxCount = 1
        if (singleMode) {
            // With a limit of 1, the multi-select limit check and the preview screen both see the
            // same cap.
            maxCount = 1;
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        rvPhotos = findViewById(R.id.rv_photos);
        tvTitle = findViewById(R.id.tv_title);
        tvConfirm = findViewById(R.id.tv_confirm);
        btnBack = findViewById(R.id.btn_back);
        tvCount = findViewById(R.id.tv_count);
        layoutBottom = findViewById(R.id.layout_bottom);

        // 单选模式不显示底部栏
        if (singleMode) {
            tvTitle.setText("选择图片");
            // Hidden here as well as in updateUI, so the bar never shows before the first update
            // runs.
            layoutBottom.setVisibility(View.GONE); // 单选时隐藏底部栏
        } else {
            tvTitle.setText("选择图片");
        }

        // 设置 RecyclerView
        rvPhotos.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter gets the same limit and mode flags, so its own rendering agrees with the
        // checks this screen makes.
        photoAdapter = new XMPhotoAdapter(this, maxCount, singleMode, showCamera);
        photoAdapter.setOnPhotoClickListener(this);
        photoAdapter.setThemeColor(themeColor);
        rvPhotos.setAdapter(photoAdapter);

        // 应用主题色到确定按钮
        applyThemeColor();

        // Runs once with an empty selection, which leaves the confirm button disabled and gray
        // until the first pick.
        updateUI();
    }

    /**
     * 应用主题色，颜色无效时回退到默认色
     */
    private void applyThemeColor() {
        try {
            // Throws IllegalArgumentException for a string it cannot parse; the catch below resets
            // to the default and calls itself once more, and that call succeeds, so the recursion
            // stops.
            int themeColorInt = Color.parseColor(themeColor);

            // 设置确定按钮：圆角矩形背景
            android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
            drawable.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
            // 设置圆角（20dp）
            float normalRadius = 20 * getResources().getDisplayMetrics().density;
            drawable.setCornerRadius(normalRadius);
            drawable.setColor(themeColorInt);

            // 禁用状态
            android.graphics.drawable.GradientDrawable disabledDrawable = new android.graphics.drawable.GradientDrawable();
            disabledDrawable.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
            disabledDrawable.setCornerRadius(normalRadius);
            disabledDrawable.setColor(Color.parseColor("#CCCCCC"));

            // updateUI runs right after this in initViews and sets the background again from the
            // selection count, so this one is soon replaced.
            tvConfirm.setBackground(drawable);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "无效的主题色: " + themeColor, e);
            themeColor = "#09CFB6";
            applyThemeColor();
        }
    }

    /**
     * 设置监听器
     */
    private void setupListeners() {
        // Finishing without setResult reports RESULT_CANCELED to the caller.
        btnBack.setOnClickListener(v -> finish());
        tvConfirm.setOnClickListener(v -> {
            // A guard for the empty case; in multi mode updateUI also disables the button when
            // nothing is selected.
            if (selectedPhotos.isEmpty()) {
                Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
                return;
            }

            // 返回结果
            Intent resultIntent = new Intent();
            // A fresh copy is sent so the Intent does not hold the list this screen keeps
            // changing.
            resultIntent.putParcelableArrayListExtra(EXTRA_SELECTED_PHOTOS,
                    new ArrayList<>(selectedPhotos));
            setResult(RESULT_OK, resultIntent);
            finish();
        });
    }

    /**
     * 检查权限
     */
    private boolean checkPermissions() {
        String[] permissionsToCheck;
        // On API 33 (TIRAMISU) and above, image reads need READ_MEDIA_IMAGES in place of
        // READ_EXTERNAL_STORAGE. CAMERA is skipped here; it is requested when the camera is
        // opened, so a denied camera does not block the gallery.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionsToCheck = PERMISSIONS_33;
        } else {
            permissionsToCheck = PERMISSIONS;
        }

        // CAMERA is in both arrays but skipped, so only the storage or media permission decides
        // the result.
        for (String permission : permissionsToCheck) {
            if (!Manifest.permission.CAMERA.equals(permission)
                    && ContextCompat.checkSelfPermission(this, permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求权限
     */
    private void requestPermissions() {
        // The request includes CAMERA, so the user may see both prompts at startup, though only
        // the storage answer affects loading.
        String[] permissionsToRequest;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionsToRequest = PERMISSIONS_33;
        } else {
            permissionsToRequest = PERMISSIONS;
        }
        ActivityCompat.requestPermissions(this, permissionsToRequest, PERMISSION_REQUEST_CODE);
    }

    /**
     * 权限请求回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean allGranted = true;
            // Walks the permissions and results as parallel arrays; a CAMERA denial does not clear
            // allGranted.
            for (int i = 0; i < grantResults.length; i++) {
                if (!Manifest.permission.CAMERA.equals(permissions[i])
                        && grantResults[i] != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            if (allGranted) {
                loadPhotos();
            } else {
                Toast.makeText(this, "需要存储权限才能访问相册", Toast.LENGTH_SHORT).show();
                // Any storage denial closes the picker; a CAMERA denial is ignored here.
                finish();
            }
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            // 相机权限请求结果
            if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                // 权限已授予，重新打开相机
                openCamera();
            } else {
                Toast.makeText(this, "需要相机权限才能拍照", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 加载图片
     */
    private void loadPhotos() {
        Log.d(TAG, "开始加载图片...");

        // The MediaStore query and the file existence checks run off the main thread to avoid
        // blocking the UI on large galleries.
        new Thread(() -> {
            allPhotos = queryAllPhotos();

            Log.d(TAG, "加载完成，共 " + allPhotos.size() + " 张图片");

            // The adapter and the Toast are touched only on the main thread.
            runOnUiThread(() -> {
                photoAdapter.setData(allPhotos);
                if (allPhotos.isEmpty()) {
                    Toast.makeText(this, "没有找到任何图片", Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }

    /**
     * 从 MediaStore 查询所有图片
     */
    private List<Photo> queryAllPhotos() {
        List<Photo> photos = new ArrayList<>();

        // DATA holds the file system path, which the filter below needs and which the Photo keeps.
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA
        };

        // Newest first by capture time.
        String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";

        // try-with-resources closes the cursor even when reading a row throws.
        try (Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,  // selection
                null,  // selectionArgs
                sortOrder
        )) {
            if (cursor != null) {
                // getColumnIndexOrThrow throws if a column is missing; the catch below then
                // returns the rows gathered so far.
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idColumn);
                    String name = cursor.getString(nameColumn);
                    String path = cursor.getString(pathColumn);

                    // 过滤无效图片
                    if (path != null && new File(path).exists()) {
                        // Appends the row id to the images URI; for id 42 this is the external
                        // images URI followed by /42.
                        Uri contentUri = ContentUris.withAppendedId(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

                        photos.add(new Photo(id, name, path, contentUri));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "查询图片失败", e);
        }

        return photos;
    }

    /**
     * 图片点击回调
     */
    @Override
    public void onPhotoClick(Photo photo, boolean isSelected) {
        // A null photo means the tap came from the camera cell.
        if (photo == null) {
            // 拍照按钮点击
            openCamera();
            return;
        }

        // 选中图片；单选模式直接返回
        if (isSelected) {
            if (singleMode) {
                selectedPhotos.clear();
                selectedPhotos.add(photo);
                Intent resultIntent = new Intent();
                resultIntent.putParcelableArrayListExtra(EXTRA_SELECTED_PHOTOS,
                        new ArrayList<>(selectedPhotos));
                setResult(RESULT_OK, resultIntent);
                finish();
                return;
            }

            // 多选模式：检查最大数量
            if (selectedPhotos.size() >= maxCount) {
                Toast.makeText(this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }

            selectedPhotos.add(photo);
        } else {
            // List.remove(Object) drops the first element equal to photo, by Photo.equals.
            selectedPhotos.remove(photo);
        }

        // The adapter is updated after every change, so its checked cells match the selection
        // list.
        photoAdapter.setSelectedPhotos(selectedPhotos);
        updateUI();
    }

    /**
     * 图片长按回调
     */
    @Override
    public void onPhotoLongClick(Photo photo) {
        if (photo != null) {
            Toast.makeText(this, "预览功能待实现", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 预览图片回调
     */
    @Override
    public void onPhotoPreview(Photo photo, int position) {
        if (photo == null || allPhotos == null || allPhotos.isEmpty()) {
            return;
        }

        // 启动预览 Activity
        Intent intent = new Intent(this, PhotoPreviewActivity.class);
        // Only the photos around the pressed one are parceled into the Intent, so a large gallery
        // stays under the Binder transaction size limit.
        int from = Math.max(0, position - 100);
        intent.putParcelableArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS,
                new ArrayList<>(allPhotos.subList(from, Math.min(allPhotos.size(), position + 100))));
        intent.putParcelableArrayListExtra(PhotoPreviewActivity.EXTRA_SELECTED_PHOTOS,
                new ArrayList<>(selectedPhotos));
        // The index is relative to the window; position 250 with from 150 becomes index 100.
        intent.putExtra(PhotoPreviewActivity.EXTRA_CURRENT_INDEX, position - from);
        intent.putExtra(PhotoPreviewActivity.EXTRA_SINGLE_MODE, singleMode);
        intent.putExtra(PhotoPreviewActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(PhotoPreviewActivity.EXTRA_THEME_COLOR, themeColor);

        // The preview's answer comes back to onActivityResult under request code 1001.
        startActivityForResult(intent, 1001);
    }

    /**
     * 打开相机拍照
     */
    private void openCamera() {
        // Without permission, the request result calls this method again from
        // onRequestPermissionsResult once the user grants it.
        if (!checkCameraPermission()) {
            requestCameraPermission();
            return;
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app can handle image capture, which leads
        // to the message below.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Toast.makeText(this, "创建图片文件失败", Toast.LENGTH_SHORT).show();
                return;
            }

            if (photoFile != null) {
                // 使用 FileProvider 获取 URI
                photoUri = FileProvider.getUriForFile(this,
                        getPackageName() + ".fileprovider",
                        photoFile);

                // With EXTRA_OUTPUT set, the camera writes the full image to this URI, and the
                // result handler reads the saved path rather than the returned Intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
            }
        } else {
            Toast.makeText(this, "没有找到相机应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 创建图片文件
     */
    private File createImageFile() throws IOException {
        // A second-resolution timestamp in the yyyyMMdd_HHmmss format, using the device's default
        // locale.
        String timeStamp = new java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.getDefault())
                .format(new java.util.Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds random characters between prefix and suffix, so two shots in the
        // same second still get different names.
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        // 保存文件路径
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * 检查相机权限
     */
    private boolean checkCameraPermission() {
        // Checked on every camera tap, since the user can revoke the permission while the picker
        // is open.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求相机权限
     */
    private void requestCameraPermission() {
        // Uses CAMERA_REQUEST_CODE, so onRequestPermissionsResult can tell this answer apart from
        // the startup storage request.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA},
                CAMERA_REQUEST_CODE);
    }

    /**
     * 更新 UI
     */
    private void updateUI() {
        // Computed once and used for both the counter and the button label.
        int count = selectedPhotos.size();

        if (singleMode) {
            // 单选模式隐藏底部栏
            tvCount.setVisibility(View.GONE);
            layoutBottom.setVisibility(View.GONE);
        } else {
            // 多选模式显示底部栏和计数
            tvCount.setVisibility(View.VISIBLE);
            layoutBottom.setVisibility(View.VISIBLE);
            // Shown as picked over limit, for example 3/9.
            tvCount.setText(count + "/" + maxCount);

            // 当有选中图片时，更新确定按钮文本和状态
            if (count > 0) {
                // 更新确定按钮文本，显示选中数量
                tvConfirm.setText("确定(" + count + ")");
                tvConfirm.setEnabled(true);
                tvConfirm.setAlpha(1.0f);
                // 重新应用主题色（启用状态）
                try {
                    int themeColorInt = Color.parseColor(themeColor);
                    android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
                    drawable.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
                    float normalRadius = 20 * getResources().getDisplayMetrics().density;
                    drawable.setCornerRadius(normalRadius);
                    drawable.setColor(themeColorInt);
                    tvConfirm.setBackground(drawable);
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "无效的主题色: " + themeColor, e);
                }
            } else {
                // 没有选中图片时，恢复默认状态
                tvConfirm.setText("确定");
                tvConfirm.setEnabled(false);
                tvConfirm.setAlpha(0.5f);
                // 禁用状态的灰色背景
                android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
                drawable.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
                float normalRadius = 20 * getResources().getDisplayMetrics().density;
                drawable.setCornerRadius(normalRadius);
                // A fixed gray marks the disabled state, whatever the theme color.
                drawable.setColor(Color.parseColor("#CCCCCC"));
                tvConfirm.setBackground(drawable);
            }
        }
    }

    /**
     * 快速启动多选模式
     *
     * @param activity    调用页面
     * @param maxCount    最大选择数量
     * @param requestCode 请求码
     */
    public static void startForMultiSelect(Activity activity, int maxCount, int requestCode) {
        // Each launcher below starts the picker for a result; the caller gets the list under
        // EXTRA_SELECTED_PHOTOS in its own onActivityResult.
        Intent intent = new Intent(activity, XMImagePickActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(EXTRA_SINGLE_MODE, false);
        intent.putExtra(EXTRA_SHOW_CAMERA, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 快速启动多选模式（带主题色）
     *
     * @param activity    调用页面
     * @param maxCount    最大选择数量
     * @param themeColor  主题色（如 "#09CFB6"）
     * @param requestCode 请求码
     */
    public static void startForMultiSelect(Activity activity, int maxCount, String themeColor, int requestCode) {
        Intent intent = new Intent(activity, XMImagePickActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(EXTRA_SINGLE_MODE, false);
        intent.putExtra(EXTRA_SHOW_CAMERA, true);
        intent.putExtra(EXTRA_THEME_COLOR, themeColor);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 快速启动单选模式
     *
     * @param activity    调用页面
     * @param requestCode 请求码
     */
    public static void startForSingleSelect(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, XMImagePickActivity.class);
        // No limit is passed, because parseIntentParams forces it to 1 in single mode.
        intent.putExtra(EXTRA_SINGLE_MODE, true);
        intent.putExtra(EXTRA_SHOW_CAMERA, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 快速启动单选模式（带主题色）
     *
     * @param activity    调用页面
     * @param themeColor  主题色（如 "#09CFB6"）
     * @param requestCode 请求码
     */
    public static void startForSingleSelect(androidx.appcompat.app.AppCompatActivity activity, String themeColor, int requestCode) {
        // Takes an AppCompatActivity, unlike the plain-Activity overload above.
        Intent intent = new Intent(activity, XMImagePickActivity.class);
        intent.putExtra(EXTRA_SINGLE_MODE, true);
        intent.putExtra(EXTRA_SHOW_CAMERA, true);
        intent.putExtra(EXTRA_THEME_COLOR, themeColor);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 快速启动（自定义配置）
     *
     * @param activity    调用页面
     * @param maxCount    最大选择数量
     * @param singleMode  是否单选
     * @param showCamera  是否显示拍照按钮
     * @param requestCode 请求码
     */
    public static void startWithConfig(androidx.appcompat.app.AppCompatActivity activity, int maxCount, boolean singleMode, boolean showCamera, int requestCode) {
        // Without a theme extra, the picker falls back to the default color.
        Intent intent = new Intent(activity, XMImagePickActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(EXTRA_SINGLE_MODE, singleMode);
        intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 快速启动（自定义配置，带主题色）
     *
     * @param activity    调用页面
     * @param maxCount    最大选择数量
     * @param singleMode  是否单选
     * @param showCamera  是否显示拍照按钮
     * @param themeColor  主题色（如 "#09CFB6"）
     * @param requestCode 请求码
     */
    public static void startWithConfig(androidx.appcompat.app.AppCompatActivity activity, int maxCount, boolean singleMode, boolean showCamera, String themeColor, int requestCode) {
        // A null or empty themeColor falls back to the default, and an unparseable one is reset in
        // applyThemeColor.
        Intent intent = new Intent(activity, XMImagePickActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(EXTRA_SINGLE_MODE, singleMode);
        intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(EXTRA_THEME_COLOR, themeColor);
        activity.startActivityForResult(intent, requestCode);
    }
}
