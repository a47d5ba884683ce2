/*
 * Shows a swipeable full-screen preview of a list of photos, lets the selection be toggled for the
 * photo on screen, and hands the selection back to the caller. A caller launches it through start,
 * which packs the photo list, starting index, current selection, single or multi mode, limit and a
 * colour string into the intent. onCreate reads these back, then builds the views, the pager and
 * the labels in that order, since each step reads fields the previous one set. Page changes update
 * currentIndex, which the indicator, the select button and its click handler all read. Photos are
 * matched by getId rather than by object identity throughout.
 */
package com.taltavel.common.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.elnovo.yixiaozu.R;
import com.taltavel.common.adapter.PhotoPreviewAdapter;
import com.taltavel.common.model.Photo;

import java.util.ArrayList;

public class PhotoPreviewActivity extends AppCompatActivity {
    
    public static final String EXTRA_PHOTOS = "extra_photos";
    public static final String EXTRA_CURRENT_INDEX = "extra_current_index";
    public static final String EXTRA_SELECTED_PHOTOS = "extra_selected_photos";
    public static final String EXTRA_SINGLE_MODE = "extra_single_mode";
    public static final String EXTRA_MAX_COUNT = "extra_max_count";
    public static final String EXTRA_THEME_COLOR = "extra_theme_color";
    /**
     * Result key; setResultAndFinish also writes the same list under a second literal key.
     */
    public static final String RESULT_SELECTED_PHOTOS = "result_selected_photos";
    
    private ViewPager2 viewPager;
    private TextView tvIndicator;
    private TextView tvSelect;
    private ImageView ivBack;
    
    private PhotoPreviewAdapter adapter;
    private ArrayList<Photo> allPhotos;
    private int currentIndex = 0;
    /**
     * Kept in the order photos were picked; the multi-mode label shows a photo's 1-based position
     * in this list, so the order matters.
     */
    private ArrayList<Photo> selectedPhotos;
    private boolean singleMode = false;
    /**
     * Upper bound on selectedPhotos in multi mode; the click handler refuses to add once the size
     * reaches it.
     */
    private int maxCount = 9;
    private String themeColor = "#09CFB6"; // 默认主题色
    
    /**
     * Launches only when context is an AppCompatActivity, because the selection comes back through
     * startActivityForResult; for any other context it returns without starting anything.
     */
    public static void start(Context context, ArrayList<Photo> photos, int currentIndex, 
                           ArrayList<Photo> selectedPhotos, boolean singleMode, int maxCount, 
                           String themeColor, int requestCode) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_PHOTOS, photos);
        intent.putExtra(EXTRA_CURRENT_INDEX, currentIndex);
        intent.putParcelableArrayListExtra(EXTRA_SELECTED_PHOTOS, selectedPhotos);
        intent.putExtra(EXTRA_SINGLE_MODE, singleMode);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(EXTRA_THEME_COLOR, themeColor);
        
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).startActivityForResult(intent, requestCode);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        
        // Order matters: the views need the parsed lists, the pager needs the views, and updateUI
        // needs both the starting index and the views.
        parseIntentParams();
        initViews();
        setupViewPager();
        updateUI();
    }
    
    private void parseIntentParams() {
        Intent intent = getIntent();
        allPhotos = intent.getParcelableArrayListExtra(EXTRA_PHOTOS);
        // The index is not range-checked here; later allPhotos.get(currentIndex) calls depend on
        // the caller passing a position inside the list.
        currentIndex = intent.getIntExtra(EXTRA_CURRENT_INDEX, 0);
        selectedPhotos = intent.getParcelableArrayListExtra(EXTRA_SELECTED_PHOTOS);
        singleMode = intent.getBooleanExtra(EXTRA_SINGLE_MODE, false);
        maxCount = intent.getIntExtra(EXTRA_MAX_COUNT, 9);
        themeColor = intent.getStringExtra(EXTRA_THEME_COLOR);
        
        // 确保数据不为空
        if (allPhotos == null) {
            allPhotos = new ArrayList<>();
        }
        if (selectedPhotos == null) {
            selectedPhotos = new ArrayList<>();
        }
        if (themeColor == null) {
            themeColor = "#09CFB6";
        }
    }
    
    private void initViews() {
        viewPager = findViewById(R.id.view_pager);
        tvIndicator = findViewById(R.id.tv_indicator);
        tvSelect = findViewById(R.id.tv_select);
        ivBack = findViewById(R.id.iv_back);
        
        // 隐藏选择按钮
        tvSelect.setVisibility(View.GONE);
        
        // 返回按钮点击事件
        ivBack.setOnClickListener(v -> finish());
        
        // 选择按钮点击事件
        tvSelect.setOnClickListener(v -> {
            android.util.Log.d("PhotoPreview", "选择按钮被点击");
            
            // Guards get(currentIndex) below, which would throw on an empty list.
            if (allPhotos.isEmpty()) {
                android.util.Log.d("PhotoPreview", "图片列表为空，返回");
                return;
            }
            
            Photo currentPhoto = allPhotos.get(currentIndex); // 直接使用当前索引
            boolean isSelected = isPhotoSelected(currentPhoto);
            
            android.util.Log.d("PhotoPreview", "当前图片ID: " + currentPhoto.getId() + ", 是否已选中: " + isSelected);
            android.util.Log.d("PhotoPreview", "当前选中数量: " + selectedPhotos.size() + ", 最大数量: " + maxCount);
            
            // Clearing first keeps at most one photo selected, so tapping the photo that is
            // already chosen leaves the list empty, e.g. selection [A] with A on screen becomes
            // [].
            if (singleMode) {
                // 单选模式：先清空当前选择，再处理新选择
                android.util.Log.d("PhotoPreview", "单选模式");
                selectedPhotos.clear(); // 清空所有已选择的图片
                
                if (!isSelected) {
                    // 如果当前图片未被选中，则选择它
                    selectedPhotos.add(currentPhoto);
                    android.util.Log.d("PhotoPreview", "添加图片到选中列表");
                } else {
                    // 如果当前图片已被选中，则取消选择（保持清空状态）
                    android.util.Log.d("PhotoPreview", "取消选择图片");
                }
            } else {
                // 多选模式
                android.util.Log.d("PhotoPreview", "多选模式");
                if (isSelected) {
                    // 已选中，取消选择 - 从列表中移除对应的图片
                    removePhotoFromSelected(currentPhoto);
                    android.util.Log.d("PhotoPreview", "从选中列表移除图片");
                } else {
                    // 未选中，检查数量限制
                    if (selectedPhotos.size() >= maxCount) {
                        android.util.Log.d("PhotoPreview", "已达到最大选择数量，无法添加");
                        // With maxCount 9 and nine photos already chosen, the tap returns here
                        // before updateSelectButton, so the label keeps its current text.
                        return;
                    }
                    selectedPhotos.add(currentPhoto);
                    android.util.Log.d("PhotoPreview", "添加图片到选中列表");
                }
            }
            
            android.util.Log.d("PhotoPreview", "选择操作完成，当前选中数量: " + selectedPhotos.size());
            // Only the button depends on the selection, so the indicator is not refreshed here.
            updateSelectButton();
        });
    }
    
    private void setupViewPager() {
        adapter = new PhotoPreviewAdapter(this, allPhotos);
        viewPager.setAdapter(adapter);
        // Passing false skips the scroll animation, so the pager opens directly on the requested
        // photo.
        viewPager.setCurrentItem(currentIndex, false);
        
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex in step with the visible page, because the select handler and
                // labels read this field rather than asking the pager.
                currentIndex = position;
                updateUI();
            }
        });
    }
    
    private void updateUI() {
        // 更新指示器
        tvIndicator.setText((currentIndex + 1) + "/" + allPhotos.size());
        
        // 更新选择按钮
        updateSelectButton();
    }
    
    private void updateSelectButton() {
        // With no photos the button is left as initViews set it.
        if (allPhotos.isEmpty()) return;
        
        Photo currentPhoto = allPhotos.get(currentIndex);
        boolean isSelected = isPhotoSelected(currentPhoto); // 判断选中状态
        
        // 先恢复按钮可点击状态
        tvSelect.setEnabled(true);
        tvSelect.setClickable(true);
        tvSelect.setFocusable(true);
        
        if (singleMode) {
            // 单选模式
            tvSelect.setText(isSelected ? "✓ 已选择" : "选择");
        } else {
            // 多选模式
            if (isSelected) {
                // 当前图片已选中
                int selectedIndex = getPhotoSelectedIndex(currentPhoto) + 1;
                // getPhotoSelectedIndex is 0-based, so the second photo picked shows (2).
                tvSelect.setText("✓ 已选择(" + selectedIndex + ")");
            } else {
                // 当前图片未选中
                if (selectedPhotos.size() >= maxCount) {
                    // 达到最大数量，按钮变灰并显示"已达上限"
                    tvSelect.setText("已达上限(" + maxCount + ")");
                    // Disabled only while this state holds; the reset at the top of this method
                    // re-enables the button on the next refresh.
                    tvSelect.setEnabled(false);
                    tvSelect.setClickable(false);
                } else {
                    // 可以继续选择，点击后会增加一个
                    tvSelect.setText("选择 (" + selectedPhotos.size() + "/" + maxCount + ")");
                }
            }
        }
        
        // 应用主题色
        applyThemeToSelectButton(isSelected);
    }
    
    /**
     * 判断照片是否已被选中
     */
    private boolean isPhotoSelected(Photo photo) {
        // Ids are compared with ==, so two separate Photo objects carrying the same id count as
        // the same photo.
        if (selectedPhotos == null || photo == null) {
            return false;
        }
        
        for (Photo selectedPhoto : selectedPhotos) {
            if (selectedPhoto.getId() == photo.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取选中照片的索引
     */
    private int getPhotoSelectedIndex(Photo photo) {
        if (selectedPhotos == null || photo == null) {
            return -1;
        }
        
        for (int i = 0; i < selectedPhotos.size(); i++) {
            if (selectedPhotos.get(i).getId() == photo.getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 从选中列表中移除指定照片
     */
    private void removePhotoFromSelected(Photo photo) {
        if (selectedPhotos == null || photo == null) {
            return;
        }
        
        // Scans from the end and stops at the first match, so only one entry with the photo's id
        // is removed.
        for (int i = selectedPhotos.size() - 1; i >= 0; i--) {
            if (selectedPhotos.get(i).getId() == photo.getId()) {
                selectedPhotos.remove(i);
                break;
            }
        }
    }
    
    private void applyThemeToSelectButton(boolean isSelected) {
        try {
            // parseColor throws IllegalArgumentException for a string it cannot parse, which sends
            // styling to the catch branch with the default colour.
            int color = Color.parseColor(themeColor);
            
            if (isSelected) {
                // 选中状态：填充主题色背景 + 白色文字
                tvSelect.setBackgroundColor(color);
                tvSelect.setTextColor(Color.WHITE);
                tvSelect.setAlpha(1.0f);
                tvSelect.setScaleX(1.0f);
                tvSelect.setScaleY(1.0f);
            } else {
                // 未选中状态：未选中背景 + 主题色文字
                tvSelect.setBackgroundResource(R.drawable.bg_preview_select_button_unselected);
                tvSelect.setTextColor(color); // 使用主题色文字
                tvSelect.setAlpha(0.9f);
            }
            
            // 禁用状态特殊处理
            if (!tvSelect.isEnabled()) {
                // Runs after the branch so the 0.5 alpha overrides the 0.9 set for unselected; the
                // button is only disabled when the current photo is unselected.
                tvSelect.setAlpha(0.5f);
            }
        } catch (Exception e) {
            // 颜色解析失败时使用默认主题色
            if (isSelected) {
                tvSelect.setBackgroundColor(Color.parseColor("#09CFB6"));
                tvSelect.setTextColor(Color.WHITE);
                tvSelect.setAlpha(1.0f);
            } else {
                tvSelect.setBackgroundResource(R.drawable.bg_preview_select_button_unselected);
                tvSelect.setTextColor(Color.parseColor("#09CFB6"));
                tvSelect.setAlpha(0.9f);
            }
            
            // 禁用状态特殊处理
            if (!tvSelect.isEnabled()) {
                tvSelect.setAlpha(0.5f);
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        // 返回选择结果
        setResultAndFinish();
    }
    
    private void setResultAndFinish() {
        Intent resultIntent = new Intent();
        resultIntent.putParcelableArrayListExtra(RESULT_SELECTED_PHOTOS, selectedPhotos);
        // Same list under a second literal key, so a caller reading either name receives it.
        resultIntent.putParcelableArrayListExtra("selected_photos", selectedPhotos);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
